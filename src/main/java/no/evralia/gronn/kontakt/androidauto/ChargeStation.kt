/*
 * Holds one charging station's location, address and chargers, and distance stays null unless it
 * is supplied.
 */
package no.evralia.gronn.kontakt.androidauto

data class ChargeStation(
    val distance: Double? = null,
    val id: String,
    val latitude: Double,
    val longitude: Double,
    val name: String,
    val addressLine: String,
    val postalCode: String,
    val city: String,
    val chargers: List<Charger>
)
