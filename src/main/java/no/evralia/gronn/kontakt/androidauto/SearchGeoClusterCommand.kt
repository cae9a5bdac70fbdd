/*
 * Serializable request that carries a map rectangle given by its bottom-left and top-right
 * corners, a zoom level, and filter lists.
 */
package no.evralia.gronn.kontakt.androidauto

import kotlinx.serialization.Serializable

/**
 * Effect and autoCharge default to null, so input that leaves those fields out can still be
 * decoded.
 */
@Serializable
data class SearchGeoClusterCommand(
    val bottomLeftLatitude: Double,
    val bottomLeftLongitude: Double,
    val topRightLatitude: Double,
    val topRightLongitude: Double,
    val zoomLevel: String,
    val connectorTypes: List<String>,
    val facilities: List<String>,
    val effect: EffectFilter? = null,
    val autoCharge: Boolean? = null
)
