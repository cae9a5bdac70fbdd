/*
 * Runs the car app under Robolectric, started by CarHost.startApp, and checks favourites with the
 * WithStandIns helpers. A signed-in user sees the server's favourites and can open one, and a
 * signed-out user gets the login message. The chargers list's "Favourites only" toggle shows the
 * same stations.
 */
package no.evralia.gronn.kontakt.androidauto

import androidx.car.app.ScreenManager
import androidx.car.app.model.PlaceListMapTemplate
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standins.CarHost

@RunWith(RobolectricTestRunner::class)
class FavouritesTest : WithStandIns() {

    private fun signIn() = storeTokens(server.tokens.signIn("user-1"), Date(System.currentTimeMillis() - 60_000))

    @Test
    fun aSignedInUsersFavouritesAreListed() {
        signIn()
        carContext = CarHost.startApp()
        click(row(carContext.top.onGetTemplate(), "Favourites"))
        val screen = carContext.top as FavouritesScreen
        // Favourites arrive after the screen opens, so the test waits for rows before comparing
        // them.
        waitUntil { rows(screen.onGetTemplate()).isNotEmpty() }
        assertEquals(listOf("Bjorvika Hurtiglader", "Lillestrom Stasjon"), rows(screen.onGetTemplate()).map { it.title.toString() })
        // The second row is Lillestrom Stasjon, so its details screen must be the one pushed.
        click(rows(screen.onGetTemplate())[1])
        assertEquals("Lillestrom Stasjon", (carContext.top as ChargerDetailsScreen).pickedChargeStation.name)
    }

    @Test
    fun aUserWhoIsNotSignedInIsToldToLogIn() {
        carContext = CarHost.startApp()
        click(row(carContext.top.onGetTemplate(), "Favourites"))
        val template = carContext.top.onGetTemplate() as PlaceListMapTemplate
        assertTrue(template.itemList!!.items.isEmpty())
        assertEquals("Log in to see your favorites.", template.itemList!!.noItemsMessage.toString())
    }

    @Test
    fun theFavouritesFilterShowsThemInTheChargersList() {
        signIn()
        carContext = CarHost.startApp()
        val list = openNearby()
        // The first action-strip action opens the filters screen.
        click((list.onGetTemplate() as PlaceListMapTemplate).actionStrip!!.actions[0])
        toggle(row(carContext.top.onGetTemplate(), "Favourites only"), true)
        carContext.getCarService(ScreenManager::class.java).pop()
        idleMain()
        // Each poll requests the template as the host would, until the list reports that it is no
        // longer loading.
        waitUntil { list.onGetTemplate(); !list.isLoading }
        assertEquals(listOf("Bjorvika Hurtiglader", "Lillestrom Stasjon"), rows(list.onGetTemplate()).map { it.title.toString() })
    }
}
