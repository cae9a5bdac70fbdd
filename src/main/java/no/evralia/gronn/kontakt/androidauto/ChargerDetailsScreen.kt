/*
 * Builds the car screen that shows one picked Site as a pane of text rows under the site's name,
 * with Navigate and Connectors buttons. onGetTemplate flattens every connector of every charger
 * into ConnectorInfo records sorted by type order. For each connector type it then builds
 * availability, autocharge and kW strings. It joins these into rows and adds a row only when it
 * has content. Navigate hands the site's coordinates to the car's navigation app, while Connectors
 * pushes SelectedChargerScreen on the screen manager stack.
 */
package no.evralia.gronn.kontakt.androidauto

import android.content.Intent
import android.location.Location
import android.net.Uri
import androidx.car.app.CarContext
import androidx.car.app.CarToast
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.CarColor
import androidx.car.app.model.CarIcon
import androidx.car.app.model.ItemList
import androidx.car.app.model.Pane
import androidx.car.app.model.PaneTemplate
import androidx.car.app.model.PlaceListMapTemplate
import androidx.car.app.model.Row
import androidx.car.app.model.Template
import androidx.car.app.navigation.NavigationManager
import androidx.collection.ArraySet
import androidx.core.graphics.drawable.IconCompat
import logging.Logger
import no.evralia.gronn.kontakt.androidauto.TranslationsKt.tr

class ChargerDetailsScreen(carContext: CarContext, val pickedChargeStation: Site) : Screen (carContext) {

    private fun boka(chargerName: String) {
        val toast = CarToast.makeText(carContext, "Bokar stolpe $chargerName", CarToast.LENGTH_LONG)
        toast.show()
    }
    private fun onClickCancelNavigation() {
        val navigationManager = carContext.getCarService(NavigationManager::class.java)
        navigationManager.navigationEnded()
    }

    /**
     * The geo URI puts the coordinates in the query with the name in parentheses as the label. For
     * example, 59.91, 10.75 and "Sentrum" give "geo:0,0?q=59.91,10.75(Sentrum)". ACTION_NAVIGATE
     * with startCarApp passes it to the car's navigation app.
     */
    private fun onClickNavigate(chargerLocation: Location, name: String) {
        Logger.log("in onClickNavigate")
        DataHelper.logAnalytic("ChargerDetailsScreen.onClickNavigate")

        val format = "geo:0,0?q=" + chargerLocation.latitude.toString() + "," + chargerLocation.longitude.toString() + "(" + name + ")"
        val uri = Uri.parse(format)
        val intent = Intent(CarContext.ACTION_NAVIGATE, uri)
        carContext.startCarApp(intent)
    }

    /**
     * The car host calls this to get the screen's content, so all rows are recomputed from
     * pickedChargeStation on every call.
     */
    override fun onGetTemplate(): Template {
        Logger.log("onGetTemplate from ChargerDetailsScreen")

        val mapTemplateBuilder = PlaceListMapTemplate.Builder()

        val listBuilder = ItemList.Builder()

        // Being a data class, two records with equal type, availability, autocharge and watt are
        // equal, which the toSet call below relies on.
        data class ConnectorInfo(
            val type: ConnectorType,
            val isAvailable: Boolean = false,
            val isAutocharge: Boolean = false,
            val watt: Double
        )

        val connectorList = arrayListOf<ConnectorInfo>()
        val kwSet = ArraySet<Double>()
        val priceRows = ArrayList<String>()

        for (charger in pickedChargeStation.chargers) {
            for (connector in charger.connectors) {
                connectorList.add(
                    ConnectorInfo(
                        connector.type,
                        connector.status == ConnectorStatus.AVAILABLE,
                        connector.autoCharge ?: false,
                        connector.maxWattage.toDoubleOrNull() ?: 0.0
                    )
                )
                kwSet.add(connector.minWattage.toDoubleOrNull() ?: 0.0)
                kwSet.add(connector.maxWattage.toDoubleOrNull() ?: 0.0)
            }
        }

        val connectorTypesSet = pickedChargeStation.connectorTypesSet
        if (connectorList.size > 1) {
            // Sorting by type order decides the order in which kW entries of one type are listed.
            connectorList.sortBy { it.type.order }
        }


        val currentLocation: Location = DataHelper.fetchCurrentLocation()
        val distance: Float = currentLocation.distanceTo(pickedChargeStation.location)

        val stringWattageInformation = pickedChargeStation.getWattageInformation()
        val stringAvailableConnectorTypes = pickedChargeStation.availableConnectorTypes

        val connectorTypeRows = ArrayList<String>()
        val connectorInfoRows = ArrayList<String>()
        val chargingPowerRows = ArrayList<String>()

        Logger.log(connectorTypesSet.toString())
        connectorTypesSet.forEach { connectorType ->
            connectorTypeRows.add( "${connectorType.asString} - ${pickedChargeStation.getAvailabilityString(connectorType)}" )
            // Autocharge connectors over all connectors of the type, for the types that have any.
            val autochargeCount = connectorList.count { it.type == connectorType && it.isAutocharge }
            // The count is taken over this screen's connector records, and the total comes from
            // the chargers. For example, 2 autocharge connectors out of 4 of a type give "<type> -
            // 2/4". Types with no autocharge connector add no entry.
            if (autochargeCount > 0) {
                chargingPowerRows.add("${connectorType.asString} - $autochargeCount/${pickedChargeStation.chargers.sumOf { it.totalConnectors(connectorType) }}")
            }

            val batteryAndKwList = arrayListOf<ConnectorInfo>()
            for (connectorInfo in connectorList) {
                if (connectorInfo.type == connectorType && connectorInfo.watt > 0 ) {
                    batteryAndKwList.add(connectorInfo)
                }
            }
            // toSet drops only records equal in all four fields. "%.0f" rounds the watt value, so
            // 22.5 prints as "23 kW" and 150.0 as "150 kW".
            batteryAndKwList.toSet().forEach { connectorAndKwInfo ->
                connectorInfoRows.add("${connectorType.asString} - ${"%.0f".format(connectorAndKwInfo.watt)} kW")
            }
        }

        val superFastPrice = pickedChargeStation.superFastPrice
        if (superFastPrice != null) {
            priceRows.add("CSS & CHAdeMO - $superFastPrice")
        }

        val normalPrice = pickedChargeStation.normalPrice
        if (normalPrice != null) {
            priceRows.add("Type 2 - $normalPrice")
        }
        // The prices are joined one per line. With neither price set the list stays empty and the
        // pricing row is left out below.
        val stringHiddenPriceRows = priceRows.map { it }.joinToString("\n")

        // Metres are divided by 1000 and rounded to whole kilometres, so 2600 gives "3". A null
        // distance shows "0".
        val distanceKm: String = "%.0f".format((pickedChargeStation.distance ?: 0.0).toDouble() / 1000)

        // joinToString with no arguments separates entries with ", ".
        val connectorTypeString = connectorTypeRows.joinToString()
        val autoChargeString = chargingPowerRows.joinToString()
        val chargingPowerString = connectorInfoRows.joinToString()


        Row.Builder()
            .addText(stringWattageInformation)
            .addText(stringAvailableConnectorTypes)

        val rowConnectors = Row.Builder()
            .setTitle(tr("carplay_connectors") ?: "Connectors")
            .addText(stringAvailableConnectorTypes)

        // tr can return null, in which case each title falls back to its English text.
        val rowAvailableConnectors = Row.Builder()
            .setTitle(tr("carplay_connectors_available") ?: "Connectors - Available")
            .addText(connectorTypeString)

        val rowCarAutoCharge = Row.Builder()
            .setTitle(tr("carplay_autocharge") ?: "Autocharge")
            .addText(autoChargeString)

        val rowChargingPower = Row.Builder()
            .setTitle(tr("carplay_charging_power") ?: "Charging Power")
            .addText(chargingPowerString)

        val rowDistance = Row.Builder()
            .setTitle(tr("carplay_distance") ?: "Distance")
            .addText("${distanceKm} km")

        val rowAddress = Row.Builder()
            .setTitle(tr("carplay_address") ?: "Address")
            .addText("${pickedChargeStation.address.addressLine1} - ${pickedChargeStation.address.city}")

            val rowPrice = Row.Builder()
            .setTitle(tr("carplay_pricing") ?: "Pricing")
            .addText("${stringHiddenPriceRows}")


        val chargerIconBuilder = CarIcon.Builder(IconCompat.createWithResource(carContext, R.drawable.charger)).setTint(CarColor.DEFAULT)
        // Opens the list of the site's connectors; added to the pane beside Navigate.
        val connectorsAction = Action.Builder()
            .setTitle(tr("carplay_connectors") ?: "Connectors")
                .setOnClickListener() {
                    // The pushed screen sits on top of this one, and backing out of it returns
                    // here.
                    screenManager.push(SelectedChargerScreen(carContext, pickedChargeStation))
                }.setBackgroundColor(CarColor.BLUE).build()

        val navigateIconBuilder = CarIcon.Builder(IconCompat.createWithResource(carContext, R.drawable.navigate)).setTint(CarColor.DEFAULT)
        val navigateAction = Action.Builder()
            .setTitle(tr("carplay_navigate") ?: "Navigate").setOnClickListener() {
                onClickNavigate(pickedChargeStation.location, pickedChargeStation.name)
            }.setBackgroundColor(CarColor.GREEN).build()


        // Set up the pane for the template.
        val paneBuilder = Pane.Builder()

        // Actions appear in the order added, with Navigate before Connectors.
        paneBuilder.addAction(navigateAction)
        paneBuilder.addAction(connectorsAction)

        // The availability row is always shown, even when the site has no connector types and its
        // text is empty.
        paneBuilder.addRow(rowAvailableConnectors.build())


        // This row depends on the site's own autocharge count rather than on whether
        // chargingPowerRows has entries.
        if (pickedChargeStation.autochargeConnectors > 0) {
            paneBuilder.addRow(rowCarAutoCharge.build())
        }

        if (connectorInfoRows.isNotEmpty()) {
            paneBuilder.addRow(rowChargingPower.build())
        }

        // The pricing row is added only when at least one of the two prices was set.
        if (priceRows.isNotEmpty()) {
            paneBuilder.addRow(rowPrice.build())
        }

        // Distance and address rows are always added last, in this order.
        paneBuilder.addRow(rowDistance.build())

        paneBuilder.addRow(rowAddress.build())

        // Return the pane template with the back action, a title, and the panel
        // defined above.
        val paneTemplateBuilder = PaneTemplate.Builder(paneBuilder.build()).setHeaderAction(Action.BACK)
        paneTemplateBuilder.setTitle(
                pickedChargeStation.name
            )
        return paneTemplateBuilder.build()
    }
}
