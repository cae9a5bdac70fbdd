package com.weldator.sdk.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * The charging state of a vehicle, as reported in VehicleChargeState.
 */
enum class ChargeState {
    CHARGING,
    NOT_CHARGING,
    FULLY_CHARGED,
    UNKNOWN;

    /**
     * Writes the state's name; a name this SDK does not know reads back as UNKNOWN.
     */
    class ChargeStateSerializer : KSerializer<ChargeState> {
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("com.weldator.sdk.model.ChargeState", PrimitiveKind.STRING)

        override fun serialize(encoder: Encoder, value: ChargeState) = encoder.encodeString(value.name)

        override fun deserialize(decoder: Decoder): ChargeState {
            val name = decoder.decodeString()
            return entries.firstOrNull { it.name == name } ?: UNKNOWN
        }
    }
}
