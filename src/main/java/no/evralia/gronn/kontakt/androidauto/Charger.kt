/*
 * Models a serializable charger as an id, a charge point type and a list of connectors, with
 * counts and the set of connector types all derived from that list each time they are read.
 */
package no.evralia.gronn.kontakt.androidauto

import androidx.collection.ArraySet
import kotlinx.serialization.Serializable

@Serializable
data class Charger(val id: String, val type: ChargePointType = ChargePointType.UNKNOWN, val connectors: List<Connector>) {
    fun availableConnectors(type: ConnectorType) = connectors.filter { connector -> connector.type == type && connector.status == ConnectorStatus.AVAILABLE }.size
    val availableConnectors get() = connectors.filter { connector -> connector.status == ConnectorStatus.AVAILABLE }.size
    /**
     * A null autoCharge is counted as not autocharge.
     */
    val autochargeConnectors get() = connectors.filter { connector -> connector.autoCharge == true }.size
    fun totalConnectors(type: ConnectorType) = connectors.filter { connector -> connector.type == type }.size
    val numberOfConnectors get() = connectors.size
    /**
     * Each connector type appears once however many connectors share it, and no connectors give an
     * empty set.
     */
    fun connectorTypesSet(): Set<ConnectorType> {
        val set = ArraySet<ConnectorType>()
        for (connector in connectors) {
            set.add(connector.type)
        }
        return set
    }
}
