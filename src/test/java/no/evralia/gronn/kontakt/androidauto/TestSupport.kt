package no.evralia.gronn.kontakt.androidauto

import android.Manifest
import android.content.Context
import android.location.Location
import android.os.Looper
import androidx.car.app.OnDoneCallback
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.Row
import androidx.car.app.model.Template
import androidx.car.app.testing.TestCarContext
import androidx.car.app.testing.TestScreenManager
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standins.CarHost
import standins.StandInServer

private val done = object : OnDoneCallback {}

fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

val TestCarContext.top: Screen
    get() = getCarService(TestScreenManager::class.java).top

fun rows(template: Template): List<Row> = CarHost.rowsOf(template)

fun row(template: Template, title: String): Row =
    rows(template).firstOrNull { it.title.toString().startsWith(title) } ?: throw AssertionError("no row $title in ${CarHost.describe(template)}")

fun click(row: Row) {
    row.onClickDelegate!!.sendClick(done)
    idleMain()
}

fun click(action: Action) {
    action.onClickDelegate!!.sendClick(done)
    idleMain()
}

fun toggle(row: Row, checked: Boolean) {
    row.toggle!!.onCheckedChangeDelegate.sendCheckedChange(checked, done)
    idleMain()
}

/** Polls (running the main looper's due tasks) until the condition holds. */
fun waitUntil(seconds: Int = 10, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (!condition()) {
        if (System.currentTimeMillis() > end) fail("timed out")
        Thread.sleep(50)
        idleMain()
    }
}

/** Clears what the app's singletons keep from an earlier test, as a new process would. */
fun resetAppState() {
    FilterHelper.setActiveFilter(ChargeLocationFilter())
    FilterHelper.disableStatusFilter(setOf(ConnectorStatus.AVAILABLE))
    DataHelper.locationPermissionGranted = false
    DataHelper.currentLocation = Location(null as String?).apply {
        latitude = 59.9139
        longitude = 10.7522
    }
}

/** The phone's grant of fine location to the app. */
fun grantLocation() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)

fun flutterPreferences(context: Context) = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)

/** The stand-ins' server and the app started with location granted, as the phone leaves it. */
abstract class WithStandIns {
    lateinit var server: StandInServer
    lateinit var carContext: TestCarContext

    @Before
    fun startStandInsAndApp() {
        server = StandInServer(RuntimeEnvironment.getApplication())
        grantLocation()
        carContext = CarHost.startApp()
        resetAppState()
    }

    @After
    fun stopStandIns() = server.close()

    /** Opens the chargers list from the menu and waits until it has loaded. */
    fun openNearby(): ChargersListScreen {
        click(row(carContext.top.onGetTemplate(), "Nearby"))
        val list = carContext.top as ChargersListScreen
        waitUntil { list.onGetTemplate(); !list.isLoading }
        return list
    }
}
