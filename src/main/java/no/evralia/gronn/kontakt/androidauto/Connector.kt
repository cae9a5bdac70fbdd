/*
 * Describes one serializable charging connector, with wattages and tariffs kept as strings.
 */
package no.evralia.gronn.kontakt.androidauto

import kotlinx.serialization.Serializable

/**
 * When decoding, fields with defaults may be missing from the input and take them, such as UNKNOWN
 * for type and status; the others are required.
 */
@Serializable
data class Connector(
    val id: String,
    val shortId: String,
    val type: ConnectorType = ConnectorType.UNKNOWN,
    val minWattage: String,
    val maxWattage: String,
    val sharesWattage: Boolean,
    val autoCharge: Boolean? = null,
    val tariff: String,
    val tariffUnregistered: String,
    val category: String,
    val status: ConnectorStatus = ConnectorStatus.UNKNOWN,
    val startChargingScenario: String? = null,
)
