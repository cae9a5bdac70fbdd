/*
 * Builds the root Android Auto menu as a place-list map template with three browsable rows, which
 * push the nearby chargers, filters and favourites screens. Each call to onGetTemplate registers
 * the screen as its own lifecycle observer, marks it as "root" and builds the template again. When
 * DataHelper reports location permission, the map is anchored at the current location, and on the
 * first such build a coroutine waits two seconds and then pushes the chargers list. Without
 * permission, a coroutine either pushes PermissionRequestScreen or records the grant and calls
 * invalidate, so the template is built again. Lifecycle callbacks load filters on create, check
 * authentication on resume and cancel both jobs on destroy.
 */
package no.evralia.gronn.kontakt.androidauto

import android.Manifest
import android.content.pm.PackageManager
import android.text.SpannableString
import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.CarColor
import androidx.car.app.model.CarIcon
import androidx.car.app.model.CarLocation
import androidx.car.app.model.ItemList
import androidx.car.app.model.Place
import androidx.car.app.model.PlaceListMapTemplate
import androidx.car.app.model.Row
import androidx.car.app.model.Template
import androidx.core.graphics.drawable.IconCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import logging.Logger
import no.evralia.gronn.kontakt.androidauto.TranslationsKt.tr
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Suppress("OptInUsageError")
class MenuListScreen(carContext: CarContext) : Screen(carContext), DefaultLifecycleObserver {
    /**
     * Set only on builds without location permission; onDestroy cancels it and sets it back to
     * null.
     */
    var permissionCheckJob: Job? = null
    var pushChargersListJob: Job? = null
    /**
     * Gates the automatic push of ChargersListScreen; the pushing coroutine clears it first, so
     * later builds do not schedule another push.
     */
    var isFirstLaunch = true

    /**
     * Uses the main dispatcher because the launched code calls screenManager and invalidate, which
     * the Car App library expects on the main thread.
     */
    val permissionCheckScope = CoroutineScope(Dispatchers.Main)

    val pushChargersListScope = CoroutineScope(Dispatchers.Main)

    @Suppress("LongMethod")
    private fun buildItemList(): ItemList.Builder {
        // This message shows only when the list is empty, and the three rows below are always
        // added.
        val builder = ItemList.Builder().setNoItemsMessage("Menu could not be loaded. Try restarting.")

        // tr can yield null for a missing key, so each title falls back to a fixed English label.
        val nearbyChargersText: SpannableString = SpannableString(tr("carplay_nearby") ?: "Nearby")
        val favouritesChargersText: SpannableString = SpannableString(tr("carplay_favourites") ?: "Favourites")
        val filtersText: SpannableString = SpannableString(tr("carplay_filter") ?: "Filter")

        val nearbyRedMarkerIcon =
            CarIcon.Builder(IconCompat.createWithResource(carContext, R.drawable.red_marker)).setTint(CarColor.DEFAULT).build()
        val favouritesBlueMarkerIcon =
            CarIcon.Builder(IconCompat.createWithResource(carContext, R.drawable.blue_marker)).setTint(CarColor.DEFAULT).build()
        val filterMarkerIcon =
            CarIcon.Builder(IconCompat.createWithResource(carContext, R.drawable.filter_marker)).setTint(CarColor.DEFAULT).build()

        // Each tap pushes a new screen instance onto the stack; setBrowsable marks the row as
        // leading to another list.
        val chargersRowBuilder = Row.Builder().apply {
            setTitle(nearbyChargersText)
            setImage(nearbyRedMarkerIcon)
            setOnClickListener {
                screenManager.push(ChargersListScreen(carContext))
            }
            setBrowsable(true)
        }

        val filtersBuilder = Row.Builder().apply {
            setTitle(filtersText)
            setImage(filterMarkerIcon)
            setOnClickListener {
                screenManager.push(
                    /* screen = */
                    FiltersScreen(carContext),
                )
            }
            setBrowsable(true)
        }
        val favouritesRowBuilder = Row.Builder().apply {
            setTitle(favouritesChargersText)
            setImage(favouritesBlueMarkerIcon)
            setOnClickListener {
                screenManager.push(
                    /* screen = */
                    FavouritesScreen(carContext),
                )
            }
            setBrowsable(true)
        }

        // Items appear in the order they are added: nearby, then filter, then favourites.
        builder.addItem(chargersRowBuilder.build()).addItem(filtersBuilder.build())
            .addItem(favouritesRowBuilder.build())

        return builder
    }

    @Suppress("LongMethod")
    private fun menuListTemplateBuilder(): Template {
        val placeListMapTemplateBuilder = PlaceListMapTemplate.Builder()

        placeListMapTemplateBuilder.setHeaderAction(Action.APP_ICON)
            .setTitle("Mer") // TODO: Translate?
            .setItemList(buildItemList().build())

        Logger.log("DataHelper.locationPermissionGranted: ${DataHelper.locationPermissionGranted}")
        // DataHelper's shared flag decides the branch; checkLocationPermission sets it to true
        // once the system reports the grant.
        if (DataHelper.locationPermissionGranted) {
            Logger.log("locationPermissionGranted is true, building currentPlace")

            // The current location becomes the map anchor, and the host also shows its
            // current-location indicator.
            val currentPlace = Place.Builder(
                CarLocation.create(
                    DataHelper.fetchCurrentLocation().latitude,
                    DataHelper.fetchCurrentLocation().longitude,
                ),
            ).build()

            placeListMapTemplateBuilder.setAnchor(currentPlace).setCurrentLocationEnabled(true)
        } else {
            // Dispatchers.Main posts the block, so checkLocationPermission runs after this
            // template has been returned.
            permissionCheckJob = permissionCheckScope.launch {
                Logger.log("----------- IN COROUTINE -----------")
                // Call the checkLocationPermission() method in the coroutine scope
                checkLocationPermission()
            }
        }

        // This is checked after the permission branch, so the build triggered by invalidate can
        // also schedule the first-launch push; the menu stays beneath the pushed screen.
        if (this.isFirstLaunch && DataHelper.locationPermissionGranted) {
            pushChargersListJob = pushChargersListScope.launch {
                // Call the pushChargersListScreenAndResetFirstLaunchFlag() method in the coroutine scope
                pushChargersListScreenAndResetFirstLaunchFlag()
            }
        }

        return placeListMapTemplateBuilder.build()
    }

    /**
     * If permission is missing, PermissionRequestScreen is pushed; if granted, invalidate makes
     * the host call onGetTemplate again, which then takes the anchored branch.
     */
    fun checkLocationPermission() {
        if (carContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Logger.log("No locationPermissionGranted, pushing PermissionRequestScreen")
            screenManager.push(PermissionRequestScreen(carContext))
        } else {
            DataHelper.locationPermissionGranted = true
            Logger.log("Permission already granted, calling invalidate to redraw screen")

            invalidate()
        }
    }

    /**
     * Reached because onGetTemplate adds this screen as an observer of its own lifecycle; filters
     * are loaded from shared preferences here.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(this)
        Logger.log("LifecycleOwner: $owner")
        Logger.log("ONCREATE MenuListScreen")

        DataHelper.readFiltersFromSharedPrefs()
    }

    /**
     * Cancelling stops a pending two-second push or permission check from acting on a destroyed
     * screen.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(this)

        // Cancel the coroutines when the screen is destroyed
        permissionCheckJob?.cancel()
        pushChargersListJob?.cancel()

        permissionCheckJob = null
        pushChargersListJob = null
        Logger.log("LifecycleOwner: $owner")
        Logger.log("ONDESTROY MenuListScreen Setting screenContentSubscriber to null")
    }

    override fun onGetTemplate(): Template {
        // Runs on every build, but the lifecycle registry ignores an observer that is already
        // registered, and on the first add it replays onCreate and onStart.
        lifecycle.addObserver(this)

        // Lets screenManager.popTo("root") return to this screen.
        setMarker("root")
        Logger.log("onGetTemplate MenuListScreen")

        return menuListTemplateBuilder()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(this)

        // Runs each time the screen returns to the foreground.
        DataHelper.checkIfIsAuthenticated()

        Logger.log("LifecycleOwner: $owner")
        Logger.log("ONRESUME MenuListScreen")
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(this)

        Logger.log("LifecycleOwner: $owner")
        Logger.log("ONSTART MenuListScreen")
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    @Suppress("MagicNumber")
    suspend fun pushChargersListScreenAndResetFirstLaunchFlag() {
        // Cleared before the delay so that a rebuild during the wait does not launch a second
        // push.
        this.isFirstLaunch = false

        delay(2000L)

        screenManager.push(ChargersListScreen(carContext))
    }
}
