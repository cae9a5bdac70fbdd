/*
 * Serializable record whose fields all default to null or an empty set, so decoding tolerates
 * missing fields.
 */
package no.evralia.gronn.kontakt.androidauto

import kotlinx.serialization.Serializable

@Serializable
data class VehicleEvDatabase(
    val fastChargePlug: String? = null,
    val disabledConnectorTypes: Set<ConnectorType> = emptySet(),
    val maxEffect: Int? = null,
    val minEffect: Int? = null,
    val hasFilter: Boolean? = null,
)
