/*
 * Serializable point holding lat and lng as Double values.
 */
package no.evralia.gronn.kontakt.androidauto

import kotlinx.serialization.Serializable

@Serializable
data class Center(val lat: Double, val lng: Double)
