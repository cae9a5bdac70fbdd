/*
 * Serializable bounding box built from two optional corner points, south-west and north-east.
 */
package no.evralia.gronn.kontakt.androidauto

import kotlinx.serialization.Serializable

@Suppress("MaximumLineLength")
@Serializable
data class LatLngBounds(
    val southWest: Center? = null,
    val northEast: Center? = null,
)
