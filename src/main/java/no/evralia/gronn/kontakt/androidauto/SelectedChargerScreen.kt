/*
 * Renders an Android Auto list of the connectors at one picked charging site, one row per
 * connector. onGetTemplate walks the site's chargers, flattens their connectors into ConnectorInfo
 * entries, sorts them by connector type order and turns each into a row with a type icon, title
 * and status text. The icon tint shows availability: blue (yellow for unknown types) when
 * available, the secondary color otherwise.
 */
package no.evralia.gronn.kontakt.androidauto

import logging.Logger.log
import no.evralia.gronn.kontakt.androidauto.TranslationsKt.tr

import androidx.car.app.CarContext
import androidx.car.app.CarToast
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.Template
import androidx.car.app.model.CarColor
import androidx.car.app.model.CarIcon
import androidx.car.app.model.ItemList
import androidx.car.app.model.ListTemplate
import androidx.car.app.model.Row
import androidx.collection.ArraySet
import androidx.core.graphics.drawable.IconCompat

class SelectedChargerScreen(carContext: CarContext, val pickedChargeStation: Site) : Screen(carContext) {

    private fun boka(token: String) {
        CarToast.makeText(carContext, "Bokar stolpe $token", CarToast.LENGTH_LONG).show()
    }

    /**
     * The car host calls this whenever it needs the screen's content, and each call rebuilds the
     * rows from pickedChargeStation.
     */
    override fun onGetTemplate(): Template {
        log("onGetTemplate from SelectedChargerScreen")
        val templateBuilder = ListTemplate.Builder()

        // One icon builder per known type is reused for every row of that type, so each row sets
        // its own tint before building.
        val type2ConnectorBuilder = CarIcon.Builder(IconCompat.createWithResource(carContext, R.drawable.type2))
        type2ConnectorBuilder.setTint(CarColor.BLUE)
        val ccsConnectorBuilder = CarIcon.Builder(IconCompat.createWithResource(carContext, R.drawable.ccs))
        ccsConnectorBuilder.setTint(CarColor.GREEN)
        val chademoConnectorBuilder = CarIcon.Builder(IconCompat.createWithResource(carContext, R.drawable.chademo))
        chademoConnectorBuilder.setTint(CarColor.BLUE)

        val connectorStuff = mutableListOf<ConnectorInfo>()
        val wattSet = ArraySet<Double>()

        // Connectors are gathered charger by charger in source order; a site with no connectors
        // gives a list with no rows.
        pickedChargeStation.chargers.forEach {
            log("Charger ${it.type.asString}")
            it.connectors.forEach { connector ->
                log("Connector ${connector.status.asString}")
                // A missing autoCharge flag is stored as false, and watt holds only the maximum
                // wattage.
                connectorStuff.add(ConnectorInfo(
                    connector.shortId,
                    connector.type,
                    connector.status,
                    connector.autoCharge ?: false,
                    // A wattage that does not parse counts as 0, as in Site.
                    connector.maxWattage.toDoubleOrNull() ?: 0.0
                ))
                wattSet.add(connector.minWattage.toDoubleOrNull() ?: 0.0)
                wattSet.add(connector.maxWattage.toDoubleOrNull() ?: 0.0)
            }
        }

        val stationConnectorTypes = pickedChargeStation.connectorTypesSet
        // sortBy is stable, so connectors with equal type order keep the order in which the loop
        // above collected them.
        if (connectorStuff.size > 1) connectorStuff.sortBy { it.type.order }
        val foundConnectorTypes = mutableListOf<String>()
        val foundAutoConnectorTypes = mutableListOf<String>()
        val foundWattages = mutableListOf<String>()
        stationConnectorTypes.forEach {
            foundConnectorTypes.add(connectorStuff.filter { ct ->
                ct.type == it
            }.size.toString() + " " + it.asString)
            foundAutoConnectorTypes.add(connectorStuff.filter { ct ->
                ct.isAutocharge && ct.type == it
            }.size.toString() + "/" + connectorStuff.filter { ct ->
                ct.type == it
            }.size.toString() + " " + it.asString)
            foundWattages.addAll(connectorStuff.filter { ct ->
                ct.type == it && ct.watt > 0
            }.toSet().map { nr ->
                it.asString + " - (" + String.format(
                    "%.0f",
                    nr.watt
                ) + "kW)"
            })
        }

        val itemsBuilder = ItemList.Builder()
        val unknownConnectorBuilder = CarIcon.Builder(IconCompat.createWithResource(carContext, R.drawable.unknown_connector))
        unknownConnectorBuilder.setTint(CarColor.YELLOW)
        CarIcon.Builder(IconCompat.createWithResource(carContext, R.drawable.unknown_connector)).setTint(CarColor.DEFAULT)
        connectorStuff.forEach {
            val connectorRowBuilder = Row.Builder()
            connectorRowBuilder.setImage(
                when (it.type) {
                    // Setting the tint on every row replaces the tint given at creation and keeps
                    // one row's secondary tint from carrying over to the next row of the same
                    // type.
                    ConnectorType.Type2 -> type2ConnectorBuilder
                        .setTint(if (it.status == ConnectorStatus.AVAILABLE) CarColor.BLUE else CarColor.SECONDARY)
                        .build()

                    ConnectorType.CHAdeMO -> chademoConnectorBuilder
                        .setTint(if (it.status == ConnectorStatus.AVAILABLE) CarColor.BLUE else CarColor.SECONDARY)
                        .build()

                    ConnectorType.CCS -> ccsConnectorBuilder
                        .setTint(if (it.status == ConnectorStatus.AVAILABLE) CarColor.BLUE else CarColor.SECONDARY)
                        .build()

                    // Unknown types mark an available connector with yellow instead of blue.
                    ConnectorType.UNKNOWN -> unknownConnectorBuilder
                        .setTint(if (it.status == ConnectorStatus.AVAILABLE) CarColor.YELLOW else CarColor.SECONDARY)
                        .build()
                }, Row.IMAGE_TYPE_SMALL
            )

            connectorRowBuilder.setTitle(it.shortId)
            // The wattage is rounded to a whole number, so 22.0 shows as "22 kW", and a wattage
            // that did not parse shows as "0 kW".
            connectorRowBuilder.addText(
                it.status.asString + " - " + it.type.asString + " - " + String.format(
                    "%.0f",
                    it.watt
                ) + " kW"
            )
            itemsBuilder.addItem(connectorRowBuilder.build())
        }

        // The ListTemplate builder setters return the same builder, so listBuilder and
        // templateBuilder are one object and the title set below appears on the built template.
        val listBuilder = templateBuilder
            .setSingleList(itemsBuilder.build())
            .setHeaderAction(Action.BACK)


        // When tr yields null, the title falls back to "Connectors".
        listBuilder.setTitle(tr("carplay_connectors") ?: "Connectors")

        return templateBuilder.build()
    }

}
