/*
 * Serializable opening and closing times for one day, all held as strings.
 */
package no.evralia.gronn.kontakt.androidauto

import kotlinx.serialization.Serializable

@Serializable
data class OpeningHours(val day: String, val openingTime: String, val closingTime: String)
