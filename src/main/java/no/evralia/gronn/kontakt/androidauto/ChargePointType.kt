/*
 * Has a single serializable entry, UNKNOWN, shown as "Unknown".
 */
package no.evralia.gronn.kontakt.androidauto

import kotlinx.serialization.Serializable

@Serializable
enum class ChargePointType(val asString: String) {
    UNKNOWN("Unknown"),
}
