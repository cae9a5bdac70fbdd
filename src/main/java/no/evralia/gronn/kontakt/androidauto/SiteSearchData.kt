/*
 * Serializable search input: a center point, a filter string, and optional deltas or bounds that
 * default to null.
 */
package no.evralia.gronn.kontakt.androidauto

import kotlinx.serialization.Serializable

@Serializable
data class SiteSearchData(
    val lat: Double,
    val lng: Double,
    val filter: String,
    val latDelta: Double? = null,
    val lngDelta: Double? = null,
    val bounds: LatLngBounds? = null,
)
