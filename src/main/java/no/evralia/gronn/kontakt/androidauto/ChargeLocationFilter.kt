/*
 * Stores serializable charger search filter settings and turns them into search parameters: the
 * allowed connector names and an effect range whose missing bound is filled in.
 */
package no.evralia.gronn.kontakt.androidauto

import kotlinx.serialization.Serializable

@Serializable
data class ChargeLocationFilter(
    val version: Int = 1,
    val minEffect: Int? = null,
    val maxEffect: Int? = null,
    val disabledConnectorTypes: Set<ConnectorType> = setOf(),
    val enabledAmenityTypes: Set<Amenity> = setOf(),
    val selectedVehicle: Vehicle? = null,
    val autoCharge: Boolean = false,
    val favorite: Boolean = false,
) {
    fun getConnectorTypesFilter(): List<String> {
        // Keeps the connector types that are not disabled, then drops UNKNOWN by its name.
        return ConnectorType.entries
            .filter { !disabledConnectorTypes.contains(it) }
            .map { it.name }
            .filter { it != "UNKNOWN" }
    }

    fun getMaxEffectSearch(): Int? {
        return if (minEffect == null && maxEffect == null) {
            null
        } else if (minEffect != null && maxEffect == null) {
            // When only a minimum is set, the upper bound becomes 9999, so min 50 searches 50 to
            // 9999.
            9999
        } else {
            maxEffect
        }
    }

    fun getMinEffectSearch(): Int? {
        return if (minEffect == null && maxEffect == null) {
            null
        } else if (minEffect == null && maxEffect != null) {
            // When only a maximum is set, the lower bound becomes 0.
            0
        } else {
            minEffect
        }
    }
}
