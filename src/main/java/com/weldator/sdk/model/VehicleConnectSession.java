/*
 * Represents a connect session for a vehicle: an id, a completion flag, an optional vehicle id,
 * start and redirect URLs, and redirect info. It is exposed through the ConnectSessionDescriptor
 * interface and converts with kotlinx.serialization. $serializer.serialize opens a structure and
 * delegates to writeSelf, which always writes id and isFinished but writes each nullable field
 * only when it is non-null or the encoder asks for defaults. $serializer.deserialize gathers
 * elements into locals and a six-bit seenMask. The mask-taking constructor then enforces the two
 * required fields and sets each optional field to null when its bit is absent. Element indices 0
 * to 5 must agree across the descriptor, childSerializers, writeSelf and deserialize.
 */
package com.weldator.sdk.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

@Serializable
public final class VehicleConnectSession implements ConnectSessionDescriptor {
    public static final Companion Companion = new Companion(null);
    public final String id;
    public final boolean isFinished;
    public final ConnectSessionDescriptor.RedirectInfo redirectInfo;
    public final String redirectUrl;
    public final String startUrl;
    /**
     * vehicleId has no overridden getter, so writeSelf, equals, hashCode and toString read this
     * field directly, while the other properties go through the interface getters.
     */
    public final String vehicleId;

    /**
     * Used by deserialize. The bits of seenMask are 1 for id, 2 for vehicleId, 4 for isFinished, 8
     * for startUrl, 16 for redirectUrl and 32 for redirectInfo.
     */
    public VehicleConnectSession(int seenMask, String id, String vehicleId, boolean isFinished, String startUrl, String redirectUrl, ConnectSessionDescriptor.RedirectInfo redirectInfo, SerializationConstructorMarker serializationConstructorMarker) {
        // Only id and isFinished are required; the other properties default to null.
        if (5 != (seenMask & 5)) {
            // For example, a payload with only id and vehicleId gives mask 3. Since 3 & 5 is 1,
            // not 5, the call throws because isFinished is missing.
            PluginExceptionsKt.throwMissingFieldException(seenMask, 5, $serializer.INSTANCE.getDescriptor());
        }
        this.id = id;
        // The bit is tested rather than the value, so an absent field is stored as null whatever
        // the local holds. For example, mask 39 (binary 100111) keeps vehicleId and redirectInfo
        // but clears startUrl and redirectUrl.
        if ((seenMask & 2) == 0) {
            this.vehicleId = null;
        } else {
            this.vehicleId = vehicleId;
        }
        this.isFinished = isFinished;
        if ((seenMask & 8) == 0) {
            this.startUrl = null;
        } else {
            this.startUrl = startUrl;
        }
        if ((seenMask & 16) == 0) {
            this.redirectUrl = null;
        } else {
            this.redirectUrl = redirectUrl;
        }
        if ((seenMask & 32) == 0) {
            this.redirectInfo = null;
        } else {
            this.redirectInfo = redirectInfo;
        }
    }

    /**
     * Writes elements in index order. id and isFinished are unconditional because the descriptor
     * marks them as required.
     */
    public static final void writeSelf(VehicleConnectSession self, CompositeEncoder output, SerialDescriptor serialDesc) {
        output.encodeStringElement(serialDesc, 0, self.getId());
        // Optional properties are written only when set or when defaults are encoded.
        if (output.shouldEncodeElementDefault(serialDesc, 1) || self.vehicleId != null) {
            output.encodeNullableSerializableElement(serialDesc, 1, StringSerializer.INSTANCE, self.vehicleId);
        }
        output.encodeBooleanElement(serialDesc, 2, self.isFinished());
        if (output.shouldEncodeElementDefault(serialDesc, 3) || self.getStartUrl() != null) {
            output.encodeNullableSerializableElement(serialDesc, 3, StringSerializer.INSTANCE, self.getStartUrl());
        }
        if (output.shouldEncodeElementDefault(serialDesc, 4) || self.getRedirectUrl() != null) {
            output.encodeNullableSerializableElement(serialDesc, 4, StringSerializer.INSTANCE, self.getRedirectUrl());
        }
        if (output.shouldEncodeElementDefault(serialDesc, 5) || self.getRedirectInfo() != null) {
            // redirectInfo is written with the nested RedirectInfo serializer. The nullable encode
            // call lets a null value still be written when defaults are requested.
            output.encodeNullableSerializableElement(serialDesc, 5, ConnectSessionDescriptor.RedirectInfo.$serializer.INSTANCE, self.getRedirectInfo());
        }
    }

    @Override
    public boolean isFinished() {
        return this.isFinished;
    }

    @Override
    public String getRedirectUrl() {
        return this.redirectUrl;
    }

    @Override
    public ConnectSessionDescriptor.RedirectInfo getRedirectInfo() {
        return this.redirectInfo;
    }

    @Override
    public String getStartUrl() {
        return this.startUrl;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VehicleConnectSession)) {
            return false;
        }
        VehicleConnectSession vehicleConnectSession = (VehicleConnectSession) obj;
        // Compares all six properties. Intrinsics.areEqual treats two nulls as equal, so two
        // sessions that both lack the same optional fields can still be equal.
        if (!Intrinsics.areEqual(getId(), vehicleConnectSession.getId()) || !Intrinsics.areEqual(this.vehicleId, vehicleConnectSession.vehicleId) || this.isFinished != vehicleConnectSession.isFinished || !Intrinsics.areEqual(getStartUrl(), vehicleConnectSession.getStartUrl()) || !Intrinsics.areEqual(getRedirectUrl(), vehicleConnectSession.getRedirectUrl()) || !Intrinsics.areEqual(getRedirectInfo(), vehicleConnectSession.getRedirectInfo())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // id is hashed without a null check. Each nullable property adds 0 when it is null, and
        // isFinished adds 1 or 0.
        int idHash = getId().hashCode() * 31;
        String vehicleId = this.vehicleId;
        int vehicleIdHash = (idHash + (vehicleId == null ? 0 : vehicleId.hashCode())) * 31;
        int finishedHash = this.isFinished ? 1 : 0;
        // Continues the 31-multiplier chain with startUrl, redirectUrl and then redirectInfo,
        // covering the same properties that equals compares.
        return ((((vehicleIdHash + finishedHash) * 31 + (getStartUrl() == null ? 0 : getStartUrl().hashCode())) * 31 + (getRedirectUrl() == null ? 0 : getRedirectUrl().hashCode())) * 31) + (getRedirectInfo() != null ? getRedirectInfo().hashCode() : 0);
    }

    @Override
    public String toString() {
        return "VehicleConnectSession(id=" + getId() + ", vehicleId=" + this.vehicleId + ", isFinished=" + this.isFinished + ", startUrl=" + getStartUrl() + ", redirectUrl=" + getRedirectUrl() + ", redirectInfo=" + getRedirectInfo() + ")";
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final KSerializer<VehicleConnectSession> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer<VehicleConnectSession> {
        public static final $serializer INSTANCE;
        private static final PluginGeneratedSerialDescriptor descriptor;

        static {
            INSTANCE = new $serializer();
            // There are six elements. The true flag on vehicleId, startUrl, redirectUrl and
            // redirectInfo marks them optional, so decoders accept their absence and the
            // constructor's mask 5 check covers only id and isFinished.
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.weldator.sdk.model.VehicleConnectSession", INSTANCE, 6);
            pluginGeneratedSerialDescriptor.addElement("id", false);
            pluginGeneratedSerialDescriptor.addElement("vehicleId", true);
            pluginGeneratedSerialDescriptor.addElement("isFinished", false);
            pluginGeneratedSerialDescriptor.addElement("startUrl", true);
            pluginGeneratedSerialDescriptor.addElement("redirectUrl", true);
            pluginGeneratedSerialDescriptor.addElement("redirectInfo", true);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            // Optional elements get nullable wrappers so formats can describe and accept explicit
            // nulls. The array order must match the descriptor indices.
            KSerializer vehicleIdSerializer = BuiltinSerializersKt.getNullable(stringSerializer);
            KSerializer startUrlSerializer = BuiltinSerializersKt.getNullable(stringSerializer);
            KSerializer redirectUrlSerializer = BuiltinSerializersKt.getNullable(stringSerializer);
            KSerializer redirectInfoSerializer = BuiltinSerializersKt.getNullable(ConnectSessionDescriptor.RedirectInfo.$serializer.INSTANCE);
            return new KSerializer[]{stringSerializer, vehicleIdSerializer, BooleanSerializer.INSTANCE, startUrlSerializer, redirectUrlSerializer, redirectInfoSerializer};
        }

        @Override
        public VehicleConnectSession deserialize(Decoder decoder) {
            Object redirectInfo;
            Object redirectUrl;
            Object startUrl;
            Object vehicleId;
            String id;
            boolean finished;
            int seenMask;
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor desc = getDescriptor();
            CompositeDecoder input = decoder.beginStructure(desc);
            // Sequential mode reads all six elements in order and sets the mask to 63 (binary
            // 111111). Every field, including a decoded null, therefore counts as present.
            if (input.decodeSequentially()) {
                id = input.decodeStringElement(desc, 0);
                StringSerializer stringSerializer = StringSerializer.INSTANCE;
                vehicleId = input.decodeNullableSerializableElement(desc, 1, stringSerializer, null);
                finished = input.decodeBooleanElement(desc, 2);
                startUrl = input.decodeNullableSerializableElement(desc, 3, stringSerializer, null);
                redirectUrl = input.decodeNullableSerializableElement(desc, 4, stringSerializer, null);
                redirectInfo = input.decodeNullableSerializableElement(desc, 5, ConnectSessionDescriptor.RedirectInfo.$serializer.INSTANCE, null);
                seenMask = 63;
            } else {
                redirectInfo = null;
                redirectUrl = null;
                startUrl = null;
                vehicleId = null;
                // id starts as null and stays null if index 0 never arrives. The constructor then
                // throws, because bit 1 is missing, before any object exists.
                id = null;
                seenMask = 0;
                finished = false;
                boolean reading = true;
                while (reading) {
                    // DECODE_DONE ends the loop. Elements may arrive in any order, and any index
                    // outside 0 to 5 throws UnknownFieldException.
                    int index = input.decodeElementIndex(desc);
                    if (index == CompositeDecoder.DECODE_DONE) {
                        reading = false;
                    } else if (index == 0) {
                        id = input.decodeStringElement(desc, 0);
                        seenMask |= 1;
                    } else if (index == 1) {
                        // The current value is passed as the previous one, so a repeated element
                        // replaces it and the mask bit is simply set again.
                        vehicleId = input.decodeNullableSerializableElement(desc, 1, StringSerializer.INSTANCE, vehicleId);
                        seenMask |= 2;
                    } else if (index == 2) {
                        finished = input.decodeBooleanElement(desc, 2);
                        seenMask |= 4;
                    } else if (index == 3) {
                        startUrl = input.decodeNullableSerializableElement(desc, 3, StringSerializer.INSTANCE, startUrl);
                        seenMask |= 8;
                    } else if (index == 4) {
                        redirectUrl = input.decodeNullableSerializableElement(desc, 4, StringSerializer.INSTANCE, redirectUrl);
                        seenMask |= 16;
                    } else if (index == 5) {
                        redirectInfo = input.decodeNullableSerializableElement(desc, 5, ConnectSessionDescriptor.RedirectInfo.$serializer.INSTANCE, redirectInfo);
                        seenMask |= 32;
                    } else {
                        throw new UnknownFieldException(index);
                    }
                }
            }
            // The structure is closed first, so the decoder has consumed the whole object before
            // the constructor validates the required fields.
            input.endStructure(desc);
            return new VehicleConnectSession(seenMask, id, (String) vehicleId, finished, (String) startUrl, (String) redirectUrl, (ConnectSessionDescriptor.RedirectInfo) redirectInfo, null);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public void serialize(Encoder encoder, VehicleConnectSession value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor desc = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(desc);
            // All encoding rules, including leaving out null optional fields, live in writeSelf;
            // this method only wraps it between beginStructure and endStructure.
            VehicleConnectSession.writeSelf(value, output, desc);
            output.endStructure(desc);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            // The class takes no type parameters, so this returns the library default, an empty
            // array.
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }
    }
}
