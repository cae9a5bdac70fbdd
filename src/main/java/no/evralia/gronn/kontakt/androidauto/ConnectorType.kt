package no.evralia.gronn.kontakt.androidauto

import kotlinx.serialization.Serializable

/**
 * Serialized by name. order sets the order in which types are listed; asString is the shown text.
 */
@Serializable
enum class ConnectorType(val order: Int, val asString: String) {
    Type2(0, "Type 2"),
    CCS(1, "CCS"),
    CHAdeMO(2, "CHAdeMO"),
    UNKNOWN(3, "Unknown"),
}
