/*
 * Site is a serializable charging site whose derived properties add up its chargers' connector
 * counts, connector types, wattages and tariffs for display. Every getter recomputes from the
 * chargers list on each access, so nothing is cached. The distance getter also reads the shared
 * DataHelper.currentLocation and is null when no location is known. Wattage text is built on
 * maxWattageSpan, while each price getter picks a tariff from chargers whose first connector has a
 * given type.
 */
package no.evralia.gronn.kontakt.androidauto

import android.location.Location
import androidx.collection.ArraySet
import kotlinx.serialization.Serializable
import logging.Logger
import no.evralia.gronn.kontakt.androidauto.SiteKt.compareMaxWattage
import no.evralia.gronn.kontakt.androidauto.SiteKt.compareMinWattage
import kotlin.math.roundToInt

@Serializable
data class Site(val id: String,
                val name: String,
                val locationNumber: Int,
                val coordinates: Center,
                val address: Address, val chargers: List<Charger>,
                val openingHours: List<OpeningHours>? = null) {

    val autochargeConnectors: Int
        get() = this.chargers.sumOf { charger -> charger.autochargeConnectors }


    val availableConnectors: Int
        get() = this.chargers.sumOf { charger -> charger.availableConnectors }

    /**
     * ArraySet gives no useful order, so the sort by order fixes it, and toSet on the sorted list
     * keeps that sequence.
     */
    val connectorTypesSet: Set<ConnectorType>
        get() = this.chargers.connectorTypesSet().sortedBy { it.order }.toSet()


    val availableConnectorTypes: String
        get() = this.chargers.connectorTypesSet().sortedBy { it.order }.toSet().joinToString { connectorType -> connectorType.asString }

    // Union of the connector types offered by all given chargers
    fun List<Charger>.connectorTypesSet(): Set<ConnectorType> {
        // Adding to a set drops duplicates when several chargers offer the same type.
        val typesSet = ArraySet<ConnectorType>()
        forEach { charger ->
            typesSet.addAll(charger.connectorTypesSet())
        }
        return typesSet
    }

    val distance: Float?
        get() {
            // Location(null) is a bare point with no provider, and distanceTo returns the distance
            // in metres to the current location.
            return DataHelper.currentLocation?.let { location ->
                Location(null).apply {
                    latitude = coordinates.lat
                    longitude = coordinates.lng
                }.distanceTo(location)
            }
        }

    fun getAvailabilityString(type: ConnectorType): String {
        // Counts of the given type are summed over all chargers, so 2 free out of 6 gives "2/6".
        val connectorsTotal = chargers.sumOf { it.totalConnectors(type) }
        val freeConnectors = chargers.sumOf { it.availableConnectors(type) }

        return "$freeConnectors/$connectorsTotal"
    }

    val location: Location
        get() = Location(null).apply {
            latitude = coordinates.lat
            longitude = coordinates.lng
        }

    val maxWattageSpan: Set<Double>
        get() {
            val spanList = mutableListOf<Double>()

            // All chargers' connectors are flattened into one list, so the span covers the whole
            // site rather than a single charger.
            val connectorList = chargers.fold(mutableListOf<Connector>(), { acc, charger ->
                acc.addAll(charger.connectors)
                acc
            })

            if (connectorList.size > 1) {
                // A wattage that does not parse sorts as 0.0, so first is the smallest and last
                // the largest: "x", "22", "150" give first "x" (skipped as unparsable) and last
                // 150, so the span is {150.0}.
                connectorList.sortBy { connector -> connector.maxWattage.toDoubleOrNull() ?: 0.0 }
            }

            connectorList.firstOrNull()?.maxWattage?.let { maxWattage ->
                maxWattage.toDoubleOrNull()?.roundToInt()?.let { wattage ->
                    if (wattage > 0) {
                        spanList.add(wattage.toDouble())
                    }
                }
            }

            connectorList.lastOrNull()?.maxWattage?.let { maxWattage ->
                maxWattage.toDoubleOrNull()?.roundToInt()?.let { wattage ->
                    if (wattage > 0) {
                        spanList.add(wattage.toDouble())
                    }
                }
            }

            // toSet merges equal ends, so a single connector or equal extremes yield one value.
            return spanList.toSet()
        }

    val maxWattage: Double?
        get() = chargers.mapNotNull {
            // Each charger contributes its first connector under compareMaxWattage. The site value
            // is the largest positive one among chargers.
            it.connectors.sortedWith(compareMaxWattage()).firstOrNull()?.maxWattage?.toDoubleOrNull()?.roundToInt()
        }.filter { maxWattage ->
            maxWattage > 0
        }.map {
            it.toDouble()
        }.sortedBy {
            it
        }.lastOrNull()

    val minWattage: Double?
        get() =  chargers.mapNotNull {
            // Each charger contributes its first connector under compareMinWattage, and the site
            // value is the smallest positive one, or null if there is none.
            it.connectors.sortedWith(compareMinWattage()).firstOrNull()?.minWattage?.toDoubleOrNull()?.roundToInt()
        }.filter { minWattage ->
            minWattage > 0
        }.map {
            it.toDouble()
        }.sortedBy {
            it
        }.firstOrNull()


    fun getWattageInformation(): String {
        // {22.0, 150.0} becomes "22 - 150 kW", and an empty span gives an empty string.
        return maxWattageSpan.takeIf { it.isNotEmpty() }?.let { maxWattages ->
            "${maxWattages.joinToString(" - ") { String.format("%.0f", it) }} kW"
        }.orEmpty()
    }

    val totalConnectors: Int
        get() = chargers.sumOf { it.numberOfConnectors }

    /**
     * Only chargers whose first connector is Type2 count, and any later connectors on those
     * chargers are ignored.
     */
    val normalPrice: String?
        get() = chargers.mapNotNull { charger ->
            charger.connectors.firstOrNull()
                ?.takeIf { it.type == ConnectorType.Type2 }
                ?.also { connector ->
                    Logger.log("Pricing ${connector.type.asString} ${connector.tariff}")
                }
        }.let { filteredSet ->
            val uniqueSet = mutableListOf<String>()
            filteredSet.forEach { connector ->
                val key = connector.tariff
                // Empty and repeated tariffs are skipped, and since only the first entry is
                // returned, the result is the first non-empty tariff in charger order.
                if (!uniqueSet.any { it == key } && key != "") {
                    uniqueSet.add(connector.tariff)
                }
            }
            uniqueSet.firstOrNull()
        }

    /**
     * Same selection as normalPrice, but the first connector must be CCS or CHAdeMO.
     */
    val superFastPrice: String?
        get() = chargers.mapNotNull { charger ->
            charger.connectors.firstOrNull()
                ?.takeIf { (it.type == ConnectorType.CCS) || (it.type == ConnectorType.CHAdeMO) }
                ?.also { connector ->
                    Logger.log("Pricing ${connector.type.asString} ${connector.tariff}")
                }
        }.let { filteredSet ->
            val uniqueSet = mutableListOf<String>()
            filteredSet.forEach { connector ->
                val key = connector.tariff
                if (!uniqueSet.any { it == key } && key != "") {
                    uniqueSet.add(connector.tariff)
                }
            }
            uniqueSet.firstOrNull()
        }

}
