package no.evralia.gronn.kontakt.androidauto

import androidx.car.app.model.PlaceListMapTemplate
import androidx.car.app.testing.TestScreenManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standins.CarHost

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun sessionStartsOnTheMenuWithItsThreeRows() {
        val carContext = CarHost.startApp()
        val screen = carContext.getCarService(TestScreenManager::class.java).top
        assertTrue(screen is MenuListScreen)
        val template = screen.onGetTemplate() as PlaceListMapTemplate
        // The cast to Row fails if any item is of another kind, and the list comparison also
        // checks the rows' order.
        assertEquals(listOf("Nearby", "Filter", "Favourites"), template.itemList!!.items.map { (it as androidx.car.app.model.Row).title.toString() })
    }
}
