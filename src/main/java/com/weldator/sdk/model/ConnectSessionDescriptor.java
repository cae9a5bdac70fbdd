/*
 * Declares the read side of a connect session as five getters, and gives RedirectInfo a
 * kotlinx.serialization GeneratedSerializer. Companion.serializer() returns the single $serializer
 * instance, whose descriptor names zero elements. A RedirectInfo holds no state, so all instances
 * compare equal and share one hash code. That lets a decoded value be checked against a newly made
 * one.
 */
package com.weldator.sdk.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

/**
 * What every connect session tells its caller: where it starts, where it redirects to, and
 * whether it is finished.
 */
public interface ConnectSessionDescriptor {
    String getId();

    String getStartUrl();

    String getRedirectUrl();

    RedirectInfo getRedirectInfo();

    boolean isFinished();

    /**
     * Sent along with a redirect. It carries no element that this SDK reads, so it encodes as an
     * empty object, and any element in the input is an unknown field.
     */
    @Serializable
    final class RedirectInfo {
        /**
         * Companion's marker argument is unused, and this field passes null for it.
         */
        public static final Companion Companion = new Companion(null);

        public static final class $serializer implements GeneratedSerializer<RedirectInfo> {
            public static final $serializer INSTANCE = new $serializer();
            /**
             * The trailing 0 is the element count, so the descriptor has no elements, and
             * childSerializers returns an empty array to match.
             */
            private static final PluginGeneratedSerialDescriptor descriptor =
                    new PluginGeneratedSerialDescriptor("com.weldator.sdk.model.ConnectSessionDescriptor.RedirectInfo", INSTANCE, 0);

            private $serializer() {
            }

            @Override
            public SerialDescriptor getDescriptor() {
                return descriptor;
            }

            @Override
            public KSerializer<?>[] childSerializers() {
                return new KSerializer[0];
            }

            @Override
            public KSerializer<?>[] typeParametersSerializers() {
                return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
            }

            @Override
            public RedirectInfo deserialize(Decoder decoder) {
                Intrinsics.checkNotNullParameter(decoder, "decoder");
                SerialDescriptor desc = getDescriptor();
                CompositeDecoder input = decoder.beginStructure(desc);
                // A decoder that decodes sequentially reads elements by position, and with zero
                // elements there is nothing to read. Otherwise one index request is enough:
                // DECODE_DONE means an empty object such as {}, and any other index means the
                // input has an element, which is refused.
                if (!input.decodeSequentially()) {
                    int index = input.decodeElementIndex(desc);
                    if (index != CompositeDecoder.DECODE_DONE) {
                        throw new UnknownFieldException(index);
                    }
                }
                // endStructure closes the object, so it must follow the element check even when
                // nothing was read.
                input.endStructure(desc);
                return new RedirectInfo();
            }

            @Override
            public void serialize(Encoder encoder, RedirectInfo value) {
                Intrinsics.checkNotNullParameter(encoder, "encoder");
                Intrinsics.checkNotNullParameter(value, "value");
                SerialDescriptor desc = getDescriptor();
                // Opening and closing at once writes an empty structure, {} in JSON.
                encoder.beginStructure(desc).endStructure(desc);
            }
        }

        public static final class Companion {
            public Companion(DefaultConstructorMarker marker) {
            }

            public final KSerializer<RedirectInfo> serializer() {
                return $serializer.INSTANCE;
            }
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof RedirectInfo;
        }

        @Override
        public int hashCode() {
            // Equal objects must share a hash code, and every RedirectInfo equals every other, so
            // the class's own hash serves for all.
            return RedirectInfo.class.hashCode();
        }

        @Override
        public String toString() {
            return "RedirectInfo()";
        }
    }
}
