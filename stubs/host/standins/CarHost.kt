// Stand-in for the car's host (Android Auto): it starts the app the way the host does, through the real
// CarAppService, under Robolectric with androidx.car.app:app-testing, and plays the phone's part
// (location permission). Run it with `mvn -q test -Dtest=CarHost` to print what the app shows.
package standins

import android.Manifest
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.Looper
import androidx.car.app.IAppHost
import androidx.car.app.testing.FakeHost
import java.lang.reflect.Proxy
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
            answerInvalidateOnMainThread(carContext)
            SessionController(service.onCreateSession(), carContext, Intent()).moveToState(Lifecycle.State.RESUMED)
            // The car context's own lifecycle drives the screens; the session controller leaves it alone.
            carContext.lifecycleOwner.registry.currentState = Lifecycle.State.RESUMED
            // The screens' lifecycle events are posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle()
            return carContext
        }

        /**
         * app-testing's fake host asks for the template on whatever thread calls invalidate, and
         * refuses any but the main one; a real host takes the call over binder from any thread and
         * asks for the template on the app's main thread. This has the fake do the same.
         */
        private fun answerInvalidateOnMainThread(carContext: TestCarContext) {
            val field = FakeHost::class.java.getDeclaredField("mAppHost").apply { isAccessible = true }
            val fakeAppHost = field.get(carContext.fakeHost) as IAppHost
            val main = Handler(Looper.getMainLooper())
            lateinit var binder: Binder
            val appHost = Proxy.newProxyInstance(IAppHost::class.java.classLoader, arrayOf(IAppHost::class.java)) { _, method, args ->
                when (method.name) {
                    "asBinder" -> binder
                    "invalidate" -> main.post { fakeAppHost.invalidate() }.let { null }
                    else -> method.invoke(fakeAppHost, *(args ?: emptyArray()))
                }
            } as IAppHost
            binder = object : Binder() {
                override fun queryLocalInterface(descriptor: String) = appHost
            }
            field.set(carContext.fakeHost, appHost)
        }

        /** The rows that a template shows, in order. */
        fun rowsOf(template: Template): List<Row> = when (template) {
            is PlaceListMapTemplate -> template.itemList?.items ?: emptyList()
            is ListTemplate -> template.singleList?.items ?: template.sectionedLists.flatMap { it.itemList.items }
            is PaneTemplate -> template.pane.rows
            else -> emptyList()
        }.filterIsInstance<Row>()

        /** The template's title and its rows, one a line, with each row's texts. */
        fun describe(template: Template): String {
            val title = when (template) {
                is PlaceListMapTemplate -> template.title
                is ListTemplate -> template.title
                is PaneTemplate -> template.title
                else -> null
            }
            return (listOf("== $title ==") + rowsOf(template).map { row ->
                "- ${row.title}" + row.texts.joinToString("") { " | $it" }
            }).joinToString("\n")
        }
    }
}
