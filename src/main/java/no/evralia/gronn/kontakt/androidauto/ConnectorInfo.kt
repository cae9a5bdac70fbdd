/*
 * Holds one connector's values for a row on the selected-charger screen.
 */
package no.evralia.gronn.kontakt.androidauto

data class ConnectorInfo(
    val shortId: String,
    val type: ConnectorType,
    val status: ConnectorStatus,
    val isAutocharge: Boolean = false,
    val watt: Double
)
