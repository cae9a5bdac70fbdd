/*
 * Describes a vehicle as a serializable record whose fields all default to null, so input missing
 * any key still decodes.
 */
package no.evralia.gronn.kontakt.androidauto

import kotlinx.serialization.Serializable

/**
 * The nested VehicleEvDatabase type must also be serializable for this class to serialize.
 */
@Serializable
data class Vehicle(
    val licensePlate: String? = null,
    val description: String? = null,
    val vehicleModelReferenceNumber: String? = null,
    val country: String? = null,
    val defaultVehicle: Boolean? = null,
    val autoChargeEnabled: Boolean? = null,
    val vehicleEvDatabase: VehicleEvDatabase? = null,
)
