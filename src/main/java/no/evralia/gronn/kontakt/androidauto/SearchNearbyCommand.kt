/*
 * Serializable request for a nearby search: a center, required connector and facility lists, and
 * optional filters that default to null.
 */
package no.evralia.gronn.kontakt.androidauto

import kotlinx.serialization.Serializable

@Serializable
data class SearchNearbyCommand(
    val center: Center,
    val connectorTypes: List<String>,
    val facilities: List<String>,
    val effect: EffectFilter? = null,
    val availability: Boolean? = null,
    val autoCharge: Boolean? = null,
    val maxSites: Int? = null,
)
