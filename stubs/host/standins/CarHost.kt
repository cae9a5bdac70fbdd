// Stand-in for the car's host (Android Auto): it starts the app the way the host does, through the real
// CarAppService, under Robolectric with androidx.car.app:app-testing, and plays the phone's part
// (location permission). Run it with `mvn -q test -Dtest=CarHost` to print what the app shows.
package standins

import android.Manifest
import android.content.Intent
import android.os.Looper
import androidx.car.app.model.ItemList
import androidx.car.app.model.ListTemplate
import androidx.car.app.model.PaneTemplate
import androidx.car.app.model.PlaceListMapTemplate
import androidx.car.app.model.Row
import androidx.car.app.model.Template
import androidx.car.app.testing.SessionController
import androidx.car.app.testing.TestCarContext
import androidx.car.app.testing.TestScreenManager
import androidx.lifecycle.Lifecycle
import no.evralia.gronn.kontakt.androidauto.ChargeStationCarAppService
import no.evralia.gronn.kontakt.androidauto.SecureStorage
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CarHost {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        StandInServer(app).use {
            val carContext = startApp()
            shadowOf(Looper.getMainLooper()).idle()
            println(describe(carContext.getCarService(TestScreenManager::class.java).top.onGetTemplate()))
        }
    }

    companion object {
        /** Binds the app's service, has it make its session and moves that session to RESUMED. */
        fun startApp(): TestCarContext {
            val app = RuntimeEnvironment.getApplication()
            AndroidKeyStoreStandIn.install()
            // Each Robolectric run makes a new Application, where a device keeps one per process.
            SecureStorage.applicationContext = app
            val service = Robolectric.setupService(ChargeStationCarAppService::class.java)
            val carContext = TestCarContext.createCarContext(app)
            SessionController(service.onCreateSession(), carContext, Intent()).moveToState(Lifecycle.State.RESUMED)
            return carContext
        }

        /** The template's title and its rows, one a line, with each row's texts. */
        fun describe(template: Template): String {
            val (title, items) = when (template) {
                is PlaceListMapTemplate -> template.title to (template.itemList?.items ?: emptyList())
                is ListTemplate -> template.title to (template.singleList?.items ?: template.sectionedLists.flatMap { it.itemList.items })
                is PaneTemplate -> template.title to template.pane.rows
                else -> null to emptyList()
            }
            return (listOf("== $title ==") + items.filterIsInstance<Row>().map { row ->
                "- ${row.title}" + row.texts.joinToString("") { " | $it" }
            }).joinToString("\n")
        }
    }
}
