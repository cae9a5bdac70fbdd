package no.evralia.gronn.kontakt.androidauto

import android.Manifest
import android.os.Looper
import androidx.car.app.model.MessageTemplate
import androidx.car.app.model.PlaceListMapTemplate
import java.time.Duration
import no.evralia.gronn.kontakt.androidauto.TranslationsKt.tr
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standins.CarHost

@RunWith(RobolectricTestRunner::class)
class MenuTest {

    /**
     * The app's singletons outlive each test in one process, so the filters, the permission flag
     * and the location are reset first.
     */
    @Before
    fun reset() = resetAppState()

    @Test
    fun withoutPermissionTheRequestScreenAsksAndAFineGrantClosesIt() {
        val carContext = CarHost.startApp()
        carContext.top.onGetTemplate()
        idleMain()
        // The top screen is read only after the main looper has idled, so the request screen
        // pushed from the menu is in place.
        val request = carContext.top
        assertTrue(request is PermissionRequestScreen)
        val template = request.onGetTemplate() as MessageTemplate
        assertEquals("Grant location permission for this app on your phone.", template.message.toString())
        val asked = carContext.lastPermissionRequestInfo!!
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), asked.permissionsRequested)

        // A coarse-only grant leaves the request screen on top; only the fine grant that follows
        // sets the flag and returns to the menu.
        asked.listener.onRequestPermissionsResult(listOf(Manifest.permission.ACCESS_COARSE_LOCATION), emptyList())
        idleMain()
        assertTrue(carContext.top is PermissionRequestScreen)
        asked.listener.onRequestPermissionsResult(listOf(Manifest.permission.ACCESS_FINE_LOCATION), emptyList())
        idleMain()
        assertTrue(DataHelper.locationPermissionGranted)
        assertTrue(carContext.top is MenuListScreen)
    }

    @Test
    fun withPermissionTheMenuAnchorsAndTheFirstLaunchPushesTheChargersListAfterTwoSeconds() {
        grantLocation()
        val carContext = CarHost.startApp()
        val menu = carContext.top
        menu.onGetTemplate()
        idleMain()
        assertTrue(DataHelper.locationPermissionGranted)
        val template = menu.onGetTemplate() as PlaceListMapTemplate
        assertNotNull(template.anchor)
        assertTrue(template.isCurrentLocationEnabled)
        // Idling 1900 ms and then 200 ms more brackets the two-second delay: the menu is still on
        // top at 1.9 s and the list is on top by 2.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900))
        assertTrue(carContext.top is MenuListScreen)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(carContext.top is ChargersListScreen)
        // A later template request must not push a second list: three seconds on, the stack still
        // holds only the menu and one list.
        menu.onGetTemplate()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(2, carContext.getCarService(androidx.car.app.ScreenManager::class.java).stackSize)
    }

    @Test
    fun theMenuSpeaksThePhoneAppsLanguage() {
        val preferences = flutterPreferences(RuntimeEnvironment.getApplication())
        preferences.edit().putString("flutter.LANGUAGE_KEY", "nb").commit()
        val carContext = CarHost.startApp()
        assertEquals(listOf("I nærheten", "Filter", "Favoritter"), rows(carContext.top.onGetTemplate()).map { it.title.toString() })
        // tr gives null for a key that no translation has.
        assertNull(tr("carplay_not_a_key"))

        // A language without a file of its own falls back to the English text in the code.
        preferences.edit().putString("flutter.LANGUAGE_KEY", "sv").commit()
        assertEquals(listOf("Nearby", "Filter", "Favourites"), rows(carContext.top.onGetTemplate()).map { it.title.toString() })
        assertFalse(RuntimeEnvironment.getApplication().assets.list("")!!.contains("sv.json"))
    }
}
