/*
 * Models the kinds of target a connect session can have as a closed class family serialized with
 * kotlinx.serialization. Two variants each carry one required string id, and one variant is a
 * stateless singleton. The base companion lazily builds a polymorphic SealedClassSerializer
 * through ConnectSessionTypeSerializerFactory, and that serializer hands each value to its
 * variant's own serializer. A data variant's $serializer reads its field into a local and sets bit
 * 0 of a seen mask, then passes both to a serialization constructor that rejects input missing the
 * id. Writing goes through the static writeSelf chain: the base first, then the variant's field.
 */
package com.weldator.sdk.connectSession;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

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
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

@Serializable
public abstract class ConnectSessionType {
    /**
     * Entry point for the polymorphic serializer of the whole family; it reads serializerLazy
     * rather than building a serializer itself.
     */
    public static final Companion Companion;
    /**
     * With PUBLICATION mode, concurrent first reads may each run the factory, but all callers end
     * up seeing one published serializer.
     */
    public static final Lazy serializerLazy;

    /**
     * Writes nothing because the base declares no serializable properties; each variant calls it
     * before writing its own element, which keeps the base-then-subclass order.
     */
    public static final void writeSelf(ConnectSessionType self, CompositeEncoder output, SerialDescriptor serialDesc) {
    }

    public ConnectSessionType() {
    }

    /**
     * The serialization constructor ignores seen because the base has no fields to check; variants
     * pass their own mask up and validate it themselves.
     */
    public ConnectSessionType(int seen, SerializationConstructorMarker serializationConstructorMarker) {
    }

    /**
     * Variants call this through super(null); the marker only keeps its signature apart from the
     * no-argument constructor.
     */
    public ConnectSessionType(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    public static final Lazy getSerializerLazy() {
        return serializerLazy;
    }


    @Serializable
    public static final class Charger extends ConnectSessionType {
        public static final Companion Companion = new Companion(null);
        public final String chargingLocationId;

        public static final class $serializer implements GeneratedSerializer {
            public static final $serializer INSTANCE = new $serializer();
            /**
             * Filled once in the static block and shared by decoding, encoding and the
             * missing-field error message.
             */
            private static final PluginGeneratedSerialDescriptor descriptor;

            private $serializer() {
            }

            static {
                // The serial name is the fully qualified class name, and SealedClassSerializer
                // uses it as the type discriminator for this variant; the element flag false marks
                // chargingLocationId as required.
                PluginGeneratedSerialDescriptor $serialDesc = new PluginGeneratedSerialDescriptor("com.weldator.sdk.connectSession.ConnectSessionType.Charger", INSTANCE, 1);
                $serialDesc.addElement("chargingLocationId", false);
                descriptor = $serialDesc;
            }

            @Override
            public SerialDescriptor getDescriptor() {
                return descriptor;
            }

            @Override
            public KSerializer[] typeParametersSerializers() {
                return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
            }

            @Override
            public KSerializer[] childSerializers() {
                // The one child serializer sits at index 0, matching the descriptor's only
                // element.
                return new KSerializer[]{StringSerializer.INSTANCE};
            }

            @Override
            public Charger deserialize(Decoder decoder) {
                String chargingLocationId;
                int seen;
                Intrinsics.checkNotNullParameter(decoder, "decoder");
                SerialDescriptor desc = getDescriptor();
                CompositeDecoder beginStructure = decoder.beginStructure(desc);
                // When the format promises elements in declaration order with none missing, index
                // 0 is read straight away; otherwise the loop asks the decoder which index comes
                // next until DECODE_DONE.
                if (!beginStructure.decodeSequentially()) {
                    seen = 0;
                    chargingLocationId = null;
                    boolean more = true;
                    while (more) {
                        int index = beginStructure.decodeElementIndex(desc);
                        if (index != CompositeDecoder.DECODE_DONE) {
                            if (index == 0) {
                                chargingLocationId = beginStructure.decodeStringElement(desc, 0);
                                seen = 1;
                            } else {
                                // Any index other than 0 is outside the one-element descriptor, so
                                // decoding stops with UnknownFieldException.
                                throw new UnknownFieldException(index);
                            }
                        } else {
                            more = false;
                        }
                    }
                } else {
                    chargingLocationId = beginStructure.decodeStringElement(desc, 0);
                    seen = 1;
                }
                beginStructure.endStructure(desc);
                // Validation is left to the constructor: for an input with no elements seen stays
                // 0, and 0 & 1 is 0, so the constructor throws a missing-field error instead of
                // building a Charger with a null id.
                return new Charger(seen, chargingLocationId, null);
            }

            public void serialize(Encoder encoder, Charger charger) {
                Intrinsics.checkNotNullParameter(encoder, "encoder");
                Intrinsics.checkNotNullParameter(charger, "value");
                SerialDescriptor desc = getDescriptor();
                CompositeEncoder output = encoder.beginStructure(desc);
                // writeSelf must run between beginStructure and endStructure so that the element
                // lands inside this object's structure.
                Charger.writeSelf(charger, output, desc);
                output.endStructure(desc);
            }

            @Override
            public void serialize(Encoder encoder, Object value) {
                // Bridge for the untyped KSerializer interface; a value of any other class fails
                // at the cast with ClassCastException.
                serialize(encoder, (Charger) value);
            }
        }

        public static final class Companion {
            /**
             * Returns this variant's own serializer, which writes no type discriminator; the
             * polymorphic form comes from ConnectSessionType.Companion.
             */
            public final KSerializer serializer() {
                return $serializer.INSTANCE;
            }

            public Companion() {
            }

            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }

        public final String getChargingLocationId() {
            return this.chargingLocationId;
        }

        public Charger(int seen, String chargingLocationId, SerializationConstructorMarker serializationConstructorMarker) {
            super(seen, serializationConstructorMarker);
            // the single required field must have been read
            if (1 != (seen & 1)) {
                // The library receives the seen mask, the required mask 1 and the descriptor, and
                // uses them to name the absent element in its exception.
                PluginExceptionsKt.throwMissingFieldException(seen, 1, $serializer.INSTANCE.getDescriptor());
            }
            this.chargingLocationId = chargingLocationId;
        }

        public static final void writeSelf(Charger self, CompositeEncoder output, SerialDescriptor serialDesc) {
            // The base has nothing to write, but the call keeps the inheritance chain in order if
            // base properties are added.
            ConnectSessionType.writeSelf(self, output, serialDesc);
            output.encodeStringElement(serialDesc, 0, self.chargingLocationId);
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Charger)) {
                return false;
            }
            // Two Chargers are equal exactly when their ids are equal; areEqual is null-safe, so a
            // null id compares without throwing.
            return Intrinsics.areEqual(this.chargingLocationId, ((Charger) other).chargingLocationId);
        }

        @Override
        public int hashCode() {
            // Hashes the id alone, which keeps hashCode consistent with equals on the id.
            return this.chargingLocationId.hashCode();
        }

        @Override
        public String toString() {
            return "Charger(chargingLocationId=" + this.chargingLocationId + ')';
        }
    }

    @Serializable
    public static final class SelectedVehicle extends ConnectSessionType {
        public static final Companion Companion = new Companion(null);
        public final String vehicleId;

        /**
         * Mirrors Charger's serializer with vehicleId as the one required element at index 0.
         */
        public static final class $serializer implements GeneratedSerializer {
            public static final $serializer INSTANCE = new $serializer();
            private static final PluginGeneratedSerialDescriptor descriptor;

            private $serializer() {
            }

            static {
                PluginGeneratedSerialDescriptor $serialDesc = new PluginGeneratedSerialDescriptor("com.weldator.sdk.connectSession.ConnectSessionType.SelectedVehicle", INSTANCE, 1);
                $serialDesc.addElement("vehicleId", false);
                descriptor = $serialDesc;
            }

            @Override
            public SerialDescriptor getDescriptor() {
                return descriptor;
            }

            @Override
            public KSerializer[] typeParametersSerializers() {
                return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
            }

            @Override
            public KSerializer[] childSerializers() {
                return new KSerializer[]{StringSerializer.INSTANCE};
            }

            @Override
            public SelectedVehicle deserialize(Decoder decoder) {
                String vehicleId;
                int seen;
                Intrinsics.checkNotNullParameter(decoder, "decoder");
                SerialDescriptor desc = getDescriptor();
                CompositeDecoder beginStructure = decoder.beginStructure(desc);
                // Same two decode paths as Charger: a direct read of index 0 when the format is
                // sequential, otherwise an index loop that ends at DECODE_DONE.
                if (!beginStructure.decodeSequentially()) {
                    seen = 0;
                    vehicleId = null;
                    boolean more = true;
                    while (more) {
                        int index = beginStructure.decodeElementIndex(desc);
                        if (index != CompositeDecoder.DECODE_DONE) {
                            if (index == 0) {
                                vehicleId = beginStructure.decodeStringElement(desc, 0);
                                seen = 1;
                            } else {
                                throw new UnknownFieldException(index);
                            }
                        } else {
                            more = false;
                        }
                    }
                } else {
                    vehicleId = beginStructure.decodeStringElement(desc, 0);
                    seen = 1;
                }
                beginStructure.endStructure(desc);
                // An input without vehicleId leaves seen at 0, so the constructor throws a
                // missing-field exception.
                return new SelectedVehicle(seen, vehicleId, null);
            }

            public void serialize(Encoder encoder, SelectedVehicle selectedVehicle) {
                Intrinsics.checkNotNullParameter(encoder, "encoder");
                Intrinsics.checkNotNullParameter(selectedVehicle, "value");
                SerialDescriptor desc = getDescriptor();
                CompositeEncoder output = encoder.beginStructure(desc);
                SelectedVehicle.writeSelf(selectedVehicle, output, desc);
                output.endStructure(desc);
            }

            @Override
            public void serialize(Encoder encoder, Object value) {
                serialize(encoder, (SelectedVehicle) value);
            }
        }

        public static final class Companion {
            public final KSerializer serializer() {
                return $serializer.INSTANCE;
            }

            public Companion() {
            }

            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }

        public final String getVehicleId() {
            return this.vehicleId;
        }

        /**
         * Bit 0 of seen must be set, otherwise construction fails before the field is assigned.
         */
        public SelectedVehicle(int seen, String vehicleId, SerializationConstructorMarker serializationConstructorMarker) {
            super(seen, serializationConstructorMarker);
            // the single required field must have been read
            if (1 != (seen & 1)) {
                PluginExceptionsKt.throwMissingFieldException(seen, 1, $serializer.INSTANCE.getDescriptor());
            }
            this.vehicleId = vehicleId;
        }

        public static final void writeSelf(SelectedVehicle self, CompositeEncoder output, SerialDescriptor serialDesc) {
            ConnectSessionType.writeSelf(self, output, serialDesc);
            output.encodeStringElement(serialDesc, 0, self.vehicleId);
        }

        /**
         * Direct-use constructor: super(null) goes through the base's marker constructor, and a
         * null vehicleId is rejected before the field is set.
         */
        public SelectedVehicle(String vehicleId) {
            super(null);
            Intrinsics.checkNotNullParameter(vehicleId, "vehicleId");
            this.vehicleId = vehicleId;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof SelectedVehicle)) {
                return false;
            }
            // Equality depends only on vehicleId.
            return Intrinsics.areEqual(this.vehicleId, ((SelectedVehicle) other).vehicleId);
        }

        @Override
        public int hashCode() {
            return this.vehicleId.hashCode();
        }

        @Override
        public String toString() {
            return "SelectedVehicle(vehicleId=" + this.vehicleId + ')';
        }
    }

    @Serializable
    public static final class Vehicle extends ConnectSessionType {
        /**
         * The shared instance that the ObjectSerializer returns on every decode; the constructor
         * is public, so other instances can exist, and equals is identity-based because it is not
         * overridden.
         */
        public static final Vehicle INSTANCE = new Vehicle();
        /**
         * Built by VehicleSerializerFactory on first access, with the same publication rule as the
         * base serializer.
         */
        public static final Lazy lazySerializer = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, VehicleSerializerFactory.INSTANCE);

        public Vehicle() {
            super(null);
        }

        public final KSerializer getLazySerializer() {
            return (KSerializer) lazySerializer.getValue();
        }

        /**
         * Yields an ObjectSerializer, which encodes this variant as an empty structure under its
         * serial name.
         */
        public final KSerializer serializer() {
            return getLazySerializer();
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Reading the lazy value here is the first point at which
         * ConnectSessionTypeSerializerFactory runs.
         */
        public final KSerializer getSerializerValue() {
            return (KSerializer) ConnectSessionType.getSerializerLazy().getValue();
        }

        public final KSerializer serializer() {
            return getSerializerValue();
        }
    }

    static {
        // Companion is created before the lazy holder, and the holder does not run its factory
        // during class initialization, so loading this class does not yet touch the variant
        // serializers.
        Companion = new Companion(null);
        serializerLazy = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, ConnectSessionTypeSerializerFactory.INSTANCE);
    }
}
