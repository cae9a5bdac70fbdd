package no.evralia.gronn.kontakt.androidauto

import kotlinx.serialization.Serializable

/**
 * Any status other than AVAILABLE decodes as UNKNOWN, the default of Connector.status.
 */
@Serializable
enum class ConnectorStatus(val asString: String) {
    AVAILABLE("Available"),
    UNKNOWN("Unknown"),
}
