/*
 * Drives FiltersScreen through its template rows and reads FilterHelper's state. A toggle shows in
 * the next template and, after the screen is popped, in the search the chargers list sends to the
 * server. The charge-rate bands follow locking rules. The phone app's saved filter JSON becomes
 * the active filter at start, and a signed-out user gets limited vehicle and favourites rows.
 */
package no.evralia.gronn.kontakt.androidauto

import androidx.car.app.ScreenManager
import androidx.car.app.model.ListTemplate
import androidx.car.app.model.PlaceListMapTemplate
import androidx.car.app.model.Template
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standins.CarHost

@RunWith(RobolectricTestRunner::class)
class FiltersTest : WithStandIns() {

    /**
     * Only rows that can be switched have a toggle; a locked row's toggle is null, so this call
     * fails on one.
     */
    private fun checked(template: Template, title: String) = row(template, title).toggle!!.isChecked

    /**
     * A getter, so every use reads the current set rather than the one at test start.
     */
    private val rates get() = FilterHelper.getChargeRatesFilter()

    @Test
    fun togglesChangeTheNextTemplateAndTheSearchMadeBackOnTheList() {
        val list = openNearby()
        click((list.onGetTemplate() as PlaceListMapTemplate).actionStrip!!.actions[0])
        val filters = carContext.top as FiltersScreen

        toggle(row(filters.onGetTemplate(), "Only available chargers"), true)
        toggle(row(filters.onGetTemplate(), "CCS"), false)
        val template = filters.onGetTemplate()
        assertTrue(checked(template, "Only available chargers"))
        assertFalse(checked(template, "CCS"))
        assertTrue(checked(template, "CHAdeMO"))

        // The count taken before popping lets the wait tell a new search from an earlier one.
        val searches = server.backend.searches.size
        carContext.getCarService(ScreenManager::class.java).pop()
        idleMain()
        waitUntil { list.onGetTemplate(); !list.isLoading && server.backend.searches.size > searches }
        val command = server.backend.searches.last()
        assertEquals("true", command["availability"]!!.jsonPrimitive.content)
        // With CCS switched off, the search names the remaining types, Type2 and CHAdeMO, and its
        // "availability" element holds the text true.
        assertEquals(listOf("Type2", "CHAdeMO"), (command["connectorTypes"] as JsonArray).map { it.jsonPrimitive.content })
        assertEquals(listOf("Sentrum P-hus", "Lillestrom Stasjon", "Drammen Brygge"), rows(list.onGetTemplate()).map { it.title.toString() })
    }

    @Test
    fun theChargeRateRules() {
        click(row(carContext.top.onGetTemplate(), "Filter"))
        val filters = carContext.top as FiltersScreen
        // 22-50 stays while both of its neighbours are on
        toggle(row(filters.onGetTemplate(), "22-50 kW"), false)
        assertTrue(checked(filters.onGetTemplate(), "22-50 kW"))
        assertEquals(3, rates.size)
        // 150+ alone clears the lower rates and locks their rows; turning it off restores them
        toggle(row(filters.onGetTemplate(), "150+ kW"), true)
        assertEquals(setOf(ChargeRates.FROMONLY150), rates)
        assertNull(row(filters.onGetTemplate(), "1-22 kW").toggle)
        // With only FROMONLY150 left, the minimum effect is its lower bound, 150.
        assertEquals(150, FilterHelper.filter.getMinEffectSearch())
        toggle(row(filters.onGetTemplate(), "150+ kW"), false)
        assertEquals(setOf(ChargeRates.FROM1TO22, ChargeRates.FROM22TO50, ChargeRates.FROM50TO150), rates)
        // with a neighbour off, 22-50 can go, and the effect range follows what is left
        toggle(row(filters.onGetTemplate(), "1-22 kW"), false)
        toggle(row(filters.onGetTemplate(), "22-50 kW"), false)
        assertEquals(setOf(ChargeRates.FROM50TO150), rates)
        // Only FROM50TO150 remains, so the search starts at its lower bound, 50.
        assertEquals(50, FilterHelper.filter.getMinEffectSearch())
        assertEquals(9999, FilterHelper.filter.getMaxEffectSearch())
        // an empty rate set is all three
        assertEquals(3, ChargerFilter().copyWith(onLocalChargeRateFilter = mutableSetOf()).onChargeRateFilter.size)
        // the vehicle filter picks the vehicle's sets
        val vehicle = ChargerFilter(_onVehicleChargeRateFilter = mutableSetOf(ChargeRates.FROMONLY150), onVehicleFilter = true)
        assertEquals(setOf(ChargeRates.FROMONLY150), vehicle.onChargeRateFilter)
        // Switching the vehicle filter off brings back the local set, which counts as three bands
        // here.
        assertEquals(3, vehicle.copyWith(onVehicleFilter = false).onChargeRateFilter.size)
    }

    @Test
    fun thePhoneAppsSavedFilterBecomesTheActiveFilter() {
        // The key carries the "flutter." prefix of the phone app's preferences. minEffect 22 with
        // maxEffect null selects the 22-50 and 50-150 bands checked below.
        flutterPreferences(RuntimeEnvironment.getApplication()).edit().putString(
            "flutter.SharedPreferencesFilterService.currentFilterKey",
            """{"version":1,"minEffect":22,"maxEffect":null,"disabledConnectorTypes":["CCS","CHAdeMO","Type2"],""" +
                """"selectedVehicle":{"description":"Family car","licensePlate":"EV12345"},"autoCharge":true,"favorite":false}"""
        ).commit()
        val carContext = CarHost.startApp()
        carContext.top.onGetTemplate()
        assertEquals(setOf(ChargeRates.FROM22TO50, ChargeRates.FROM50TO150), rates)
        // A selectedVehicle in the JSON turns the vehicle filter on and supplies its description.
        assertTrue(FilterHelper.getVehicleFilter())
        assertTrue(FilterHelper.getAutoChargeFilter())
        assertEquals("Family car", FilterHelper.getVehicleDescription())
        // excluding every connector type is excluding none
        assertTrue(FilterHelper.getConnectorFilter().isEmpty())

        // not signed in: no vehicle section, and favourites ask for a login
        click(row(carContext.top.onGetTemplate(), "Filter"))
        val template = carContext.top.onGetTemplate() as ListTemplate
        assertFalse(template.sectionedLists.any { it.header.toString() == "Filter by vehicle" })
        val favourites = row(template, "Favourites only")
        // A signed-out user gets no toggle on Favourites only, just the login text.
        assertNull(favourites.toggle)
        assertEquals("Log in to see your favorites.", favourites.texts[0].toString())
    }
}
