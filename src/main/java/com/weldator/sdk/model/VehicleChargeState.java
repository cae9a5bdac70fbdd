/*
 * Holds a vehicle's battery level, range, charge state and update time as an immutable value, and
 * converts it to and from any kotlinx.serialization format. Encoding goes through
 * $serializer.serialize, which opens a structure and hands the fields to writeSelf in element
 * order 0 to 3. Decoding goes through $serializer.deserialize, which reads elements either in
 * sequence or by index and records the ones that arrived in a bit mask. It then passes that mask
 * to the mask-taking constructor, which rejects any missing field. writeSelf, childSerializers and
 * deserialize all share the static serializers array, so its slots must stay aligned with the
 * element indices.
 */
package com.weldator.sdk.model;

import java.util.Date;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;

import serializers.DateSerializer;

@Serializable
public final class VehicleChargeState {
    public final int batteryLevel;
    public final ChargeState chargeState;
    public final int range;
    public final Date updatedAt;
    public static final Companion Companion = new Companion(null);
    /**
     * Indexed by element index. Slots 0 and 1 are null because batteryLevel and range use
     * IntSerializer or the primitive int calls directly. Slot 2 handles ChargeState and slot 3
     * handles Date. Reordering the array would mismatch writeSelf, childSerializers and
     * deserialize.
     */
    public static final KSerializer[] serializers = {null, null, new ChargeState.ChargeStateSerializer(), new DateSerializer()};

    /**
     * Used by deserialize. Bit i of seenMask is set when element i was read: 1 is batteryLevel, 2
     * is range, 4 is chargeState and 8 is updatedAt. The marker parameter only selects this
     * signature and is not read.
     */
    public VehicleChargeState(int seenMask, int batteryLevel, int range, ChargeState chargeState, Date updatedAt, SerializationConstructorMarker serializationConstructorMarker) {
        // All four properties are required.
        if (15 != (seenMask & 15)) {
            // For example, a payload without updatedAt gives mask 7, and 7 & 15 is not 15, so the
            // call throws and the descriptor is used to name the absent element.
            PluginExceptionsKt.throwMissingFieldException(seenMask, 15, $serializer.INSTANCE.getDescriptor());
        }
        this.batteryLevel = batteryLevel;
        this.range = range;
        this.chargeState = chargeState;
        this.updatedAt = updatedAt;
    }

    public static final KSerializer[] getSerializers() {
        return serializers;
    }

    /**
     * Writes all four elements in descriptor order with no optional skipping, because none is
     * optional. The ints use the primitive encoders, while chargeState and updatedAt use the
     * custom serializers from the shared array.
     */
    public static final void writeSelf(VehicleChargeState value, CompositeEncoder output, SerialDescriptor serialDesc) {
        KSerializer[] elementSerializers = serializers;
        output.encodeIntElement(serialDesc, 0, value.batteryLevel);
        output.encodeIntElement(serialDesc, 1, value.range);
        output.encodeSerializableElement(serialDesc, 2, elementSerializers[2], value.chargeState);
        output.encodeSerializableElement(serialDesc, 3, elementSerializers[3], value.updatedAt);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VehicleChargeState)) {
            return false;
        }
        VehicleChargeState vehicleChargeState = (VehicleChargeState) obj;
        // chargeState is compared by reference identity with !=, while updatedAt uses
        // Intrinsics.areEqual, which also accepts two nulls as equal.
        if (this.batteryLevel != vehicleChargeState.batteryLevel || this.range != vehicleChargeState.range || this.chargeState != vehicleChargeState.chargeState || !Intrinsics.areEqual(this.updatedAt, vehicleChargeState.updatedAt)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier chain in the order batteryLevel, range, chargeState,
        // updatedAt. It calls hashCode on chargeState and updatedAt directly, so both must be
        // non-null here.
        return (((((this.batteryLevel * 31) + this.range) * 31) + this.chargeState.hashCode()) * 31) + this.updatedAt.hashCode();
    }

    @Override
    public String toString() {
        return "VehicleChargeState(batteryLevel=" + this.batteryLevel + ", range=" + this.range + ", chargeState=" + this.chargeState + ", updatedAt=" + this.updatedAt + ")";
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Gives formats the serializer for this class, which is always the single $serializer
         * instance.
         */
        public final KSerializer<VehicleChargeState> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<VehicleChargeState> {
        public static final $serializer INSTANCE;
        private static final PluginGeneratedSerialDescriptor descriptor;

        static {
            INSTANCE = new $serializer();
            // The descriptor is named by the fully qualified class name and has 4 elements. The
            // false flag on each addElement marks the element as required, which matches the mask
            // 15 check in the constructor.
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.weldator.sdk.model.VehicleChargeState", INSTANCE, 4);
            pluginGeneratedSerialDescriptor.addElement("batteryLevel", false);
            pluginGeneratedSerialDescriptor.addElement("range", false);
            pluginGeneratedSerialDescriptor.addElement("chargeState", false);
            pluginGeneratedSerialDescriptor.addElement("updatedAt", false);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // The order must match the descriptor: two int serializers, then the ChargeState and
            // Date serializers taken from the shared array.
            KSerializer[] elementSerializers = VehicleChargeState.getSerializers();
            return new KSerializer[]{IntSerializer.INSTANCE, IntSerializer.INSTANCE, elementSerializers[2], elementSerializers[3]};
        }

        @Override
        public VehicleChargeState deserialize(Decoder decoder) {
            Object chargeState;
            Object updatedAt;
            int batteryLevel;
            int seenMask;
            int range;
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor desc = getDescriptor();
            CompositeDecoder input = decoder.beginStructure(desc);
            KSerializer[] elementSerializers = VehicleChargeState.serializers;
            // In sequential mode the format supplies every element in order, so all four are read
            // directly and the mask is set to 15 (binary 1111) without any per-element tracking.
            if (input.decodeSequentially()) {
                batteryLevel = input.decodeIntElement(desc, 0);
                range = input.decodeIntElement(desc, 1);
                chargeState = input.decodeSerializableElement(desc, 2, elementSerializers[2], null);
                updatedAt = input.decodeSerializableElement(desc, 3, elementSerializers[3], null);
                seenMask = 15;
            } else {
                // These defaults are only placeholders. The mask, not these values, decides
                // whether the constructor treats a field as present.
                chargeState = null;
                updatedAt = null;
                range = 0;
                batteryLevel = 0;
                seenMask = 0;
                boolean reading = true;
                while (reading) {
                    // -1 signals the end of the structure. Elements may arrive in any order, and
                    // each one sets its own bit in seenMask. Any index outside 0 to 3 throws
                    // UnknownFieldException.
                    int index = input.decodeElementIndex(desc);
                    if (index == CompositeDecoder.DECODE_DONE) {
                        reading = false;
                    } else if (index != 0) {
                        if (index != 1) {
                            if (index != 2) {
                                if (index == 3) {
                                    // The current value is passed as the previous one, so a
                                    // repeated index replaces it and sets the same bit again.
                                    updatedAt = input.decodeSerializableElement(desc, 3, elementSerializers[3], updatedAt);
                                    seenMask |= 8;
                                } else {
                                    throw new UnknownFieldException(index);
                                }
                            } else {
                                chargeState = input.decodeSerializableElement(desc, 2, elementSerializers[2], chargeState);
                                seenMask |= 4;
                            }
                        } else {
                            range = input.decodeIntElement(desc, 1);
                            seenMask |= 2;
                        }
                    } else {
                        batteryLevel = input.decodeIntElement(desc, 0);
                        seenMask |= 1;
                    }
                }
            }
            // The structure is closed before construction, so the decoder has consumed the whole
            // object before the constructor checks for missing fields.
            input.endStructure(desc);
            return new VehicleChargeState(seenMask, batteryLevel, range, (ChargeState) chargeState, (Date) updatedAt, null);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, VehicleChargeState value) {
            // Both arguments are checked for null before any output is written.
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor desc = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(desc);
            VehicleChargeState.writeSelf(value, output, desc);
            output.endStructure(desc);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            // The class has no type parameters, so this returns the library default, an empty
            // array.
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }
    }
}
