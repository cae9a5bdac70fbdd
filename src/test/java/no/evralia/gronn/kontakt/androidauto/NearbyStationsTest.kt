package no.evralia.gronn.kontakt.androidauto

import android.content.Intent
import androidx.car.app.CarContext
import androidx.car.app.ScreenManager
import androidx.car.app.model.CarColor
import androidx.car.app.model.ListTemplate
import androidx.car.app.model.PaneTemplate
import androidx.car.app.model.PlaceListMapTemplate
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NearbyStationsTest : WithStandIns() {

    @Test
    fun listsTheBackendsSitesNearestFirstWithTheirFigures() {
        val template = openNearby().onGetTemplate() as PlaceListMapTemplate
        val rows = rows(template)
        assertEquals(
            listOf("Sentrum P-hus", "Bjorvika Hurtiglader", "Majorstuen", "Lysaker Lading", "Lillestrom Stasjon", "Drammen Brygge"),
            rows.map { it.title.toString() })
        assertEquals("Stations", template.title.toString())
        // The row text opens with free over total connectors and then the power span, joined by
        // middle dots.
        assertTrue(rows[1].texts[0].toString().startsWith("1/2 · 50 - 150 kW · "))
        val marker = rows[2].metadata!!.place!!.marker!!
        // Markers are numbered by list position; the first site's marker is blue and the third's
        // is secondary.
        assertEquals("3", marker.label.toString())
        assertEquals(CarColor.SECONDARY, marker.color)
        assertEquals(CarColor.BLUE, rows[0].metadata!!.place!!.marker!!.color)
        val command = server.backend.searches.last()
        // The search asks for exactly maxListItems sites and is centred on the reset location's
        // latitude, compared as raw JSON text.
        assertEquals(DataHelper.maxListItems.toString(), command["maxSites"]!!.jsonPrimitive.content)
        assertEquals("59.9139", command["center"].toString().substringAfter("\"lat\":").substringBefore(","))
    }

    @Test
    fun aBackendErrorLeavesTheListEmptyAndEndsLoading() {
        server.backend.failWith = 500
        val template = openNearby().onGetTemplate() as PlaceListMapTemplate
        assertEquals("No stations found", template.title.toString())
        assertTrue(rows(template).isEmpty())
    }

    @Test
    fun beforeAnyLocationFixTheSearchIsCentredOnTheFallbackPoint() {
        DataHelper.currentLocation = null
        openNearby()
        val center = server.backend.searches.last()["center"].toString()
        // 56.04 is the latitude the app searches around when it has no fix.
        assertEquals("56.04", center.substringAfter("\"lat\":").substringBefore(","))
    }

    @Test
    fun aReloadAfterTheFiltersIsNotEndedByTheEarlierCountdown() {
        server.backend.failWith = 500
        click(row(carContext.top.onGetTemplate(), "Nearby"))
        val list = carContext.top as ChargersListScreen
        list.onGetTemplate()
        Thread.sleep(4000)
        // The first action-strip action opens the filters; popping back and asking for the list's
        // template starts a new load, and four seconds later its title must still read as loading.
        click((list.onGetTemplate() as PlaceListMapTemplate).actionStrip!!.actions[0])
        carContext.getCarService(ScreenManager::class.java).pop()
        idleMain()
        list.onGetTemplate()
        Thread.sleep(4000)
        idleMain()
        assertEquals("Finding stations...", (list.onGetTemplate() as PlaceListMapTemplate).title.toString())
    }

    @Test
    fun detailsNavigateAndConnectors() {
        click(row(openNearby().onGetTemplate(), "Bjorvika"))
        val details = carContext.top.onGetTemplate() as PaneTemplate
        assertEquals("Bjorvika Hurtiglader", details.title.toString())
        val text = { title: String -> row(details, title).texts.joinToString { it.toString() } }
        assertEquals("CCS - 1/1, CHAdeMO - 0/1", text("Connectors - Available"))
        assertEquals("CCS - 1/1", text("Autocharge"))
        assertEquals("CCS - 150 kW, CHAdeMO - 50 kW", text("Charging Power"))
        assertEquals("CSS & CHAdeMO - 5.90 kr/kWh", text("Pricing"))
        // From the reset location 59.9139, 10.7522 to the site at 59.907, 10.76 is about 0.77 km
        // north-south and 0.44 km east-west, roughly 0.88 km, shown as 1 km.
        assertEquals("1 km", text("Distance"))
        assertEquals("Dronning Eufemias gate 10 - Oslo", text("Address"))
        assertEquals(listOf("Connectors - Available", "Autocharge", "Charging Power", "Pricing", "Distance", "Address"),
            rows(details).map { it.title.toString() })

        val actions = details.pane.actions
        click(actions.first { it.title.toString() == "Navigate" })
        val intent: Intent = carContext.startCarAppIntents.last()
        assertEquals(CarContext.ACTION_NAVIGATE, intent.action)
        // Navigate sends ACTION_NAVIGATE with a geo URI that carries the site's coordinates and
        // its name in parentheses.
        assertEquals("geo:0,0?q=59.907,10.76(Bjorvika Hurtiglader)", intent.data.toString())

        click(actions.first { it.title.toString() == "Connectors" })
        val connectors = carContext.top.onGetTemplate() as ListTemplate
        assertEquals(listOf("B1: Available - CCS - 150 kW", "B2: Unknown - CHAdeMO - 50 kW"),
            rows(connectors).map { "${it.title}: ${it.texts[0]}" })
        assertEquals(CarColor.BLUE, rows(connectors)[0].image!!.tint)
        // Connector icons are tinted blue for an available connector and secondary for one whose
        // status is unknown.
        assertEquals(CarColor.SECONDARY, rows(connectors)[1].image!!.tint)
    }
}
