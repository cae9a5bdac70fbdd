/*
 * Shows charge stations on an Android Auto map with a list beside it, one row per station up to
 * the car's list limit, and each row opens a details screen. The lifecycle callbacks register this
 * screen as DataHelper's content subscriber and request new content. refreshScreen invalidates the
 * screen, and the host then calls onGetTemplate, which rebuilds the rows from
 * DataHelper.getChargeStations(). While isLoading is true the template shows a loading state and
 * no list. A coroutine countdown ends the loading state once stations arrive or six seconds pass,
 * and returning from the filters screen triggers a reload in onResume.
 */
package no.evralia.gronn.kontakt.androidauto

import android.text.Spannable
import android.text.SpannableString
import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.ActionStrip
import androidx.car.app.model.CarColor
import androidx.car.app.model.CarIcon
import androidx.car.app.model.CarLocation
import androidx.car.app.model.Distance
import androidx.car.app.model.DistanceSpan
import androidx.car.app.model.ItemList
import androidx.car.app.model.Metadata
import androidx.car.app.model.Place
import androidx.car.app.model.PlaceListMapTemplate
import androidx.car.app.model.PlaceMarker
import androidx.car.app.model.Row
import androidx.car.app.model.Template
import androidx.core.graphics.drawable.IconCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import no.evralia.gronn.kontakt.androidauto.TranslationsKt.tr

class ChargersListScreen(carContext: CarContext) : Screen(carContext),
    ScreenContentChangeSubscriber, DefaultLifecycleObserver {

    /**
     * Runs the loading countdown off the main thread; the countdown switches to Main before it
     * changes any state.
     */
    val listCheckScope: CoroutineScope = CoroutineScope(Dispatchers.Default)

    /**
     * The running countdown. onResume cancels it, and onGetTemplate starts a new one only when
     * this is null or no longer active.
     */
    var loadJob: Job? = null

    /**
     * Stays true until a countdown ends. While it is true the list is hidden and, with no stations
     * yet, the title reads "Finding stations...".
     */
    var isLoading = true
    /**
     * True at start and after the filter action, so that the next onResume requests new content
     * exactly once.
     */
    var isNeedUpdate = true


    /**
     * Holds the rows that buildItemList last produced; onGetTemplate replaces it before every
     * template.
     */
    private var placeList = ItemList.Builder().setNoItemsMessage(tr("carplay_no_stations_text") ?: "If no stations are found, try adjusting your filter.")

    /**
     * Builds a fresh list from the current stations. With null or no stations, it returns a
     * builder that has only the no-items message.
     */
    private fun buildItemList(): ItemList.Builder {
        val listBuilder = ItemList.Builder()
        listBuilder.setNoItemsMessage(tr("carplay_no_stations_text") ?: "If no stations are found, try adjusting your filter.")

        val chargeStationsList = DataHelper.getChargeStations();

        if (!chargeStationsList.isNullOrEmpty()) {

            val modifiedChargeStationList = arrayListOf<Site?>()
            // Rows and click listeners read this copy, so later changes to
            // DataHelper.getChargeStations() cannot shift which station a row opens.
            modifiedChargeStationList.addAll(DataHelper.getChargeStations())

            Logger.log("IN MULTILISTBUILDER MAP SCREEN")

            // Stops adding rows once the index reaches the car's list limit
            modifiedChargeStationList.indices.any { index ->
                when {
                    // A null entry is skipped but still uses up its index, so labels and the limit
                    // count list positions rather than rows. For example, a null at index 0 makes
                    // the first row's label "2".
                    modifiedChargeStationList[index] == null -> {
                        DataHelper.logAnalytic("There was an instance of NULL in chargeStationsList in ChargersListScreen")
                        Logger.log("NULL IN chargeStationsList")
                        return@any false
                    }
                    // With a limit of 6, indices 0 to 5 become rows, and index 6 returns true,
                    // which ends the scan.
                    index >= DataHelper.getCarListConstraints(carContext) -> {
                        return@any true
                    }
                    else -> {
                        // The distance is divided by 1000 and given in kilometres, so 2500 shows
                        // as 2.5 km. A null distance shows as 0.
                        val distSpan: DistanceSpan = DistanceSpan.create(
                            Distance.create(
                                (modifiedChargeStationList[index]!!.distance ?: 0.0).toDouble() / 1000,
                                Distance.UNIT_KILOMETERS
                            )
                        )

                        val chargeStationStyleAvailableAndTotal =
                            SpannableString("${modifiedChargeStationList[index]!!.availableConnectors}/${modifiedChargeStationList[index]!!.totalConnectors}")

                        val wattage = SpannableString("${modifiedChargeStationList[index]!!.getWattageInformation()}")

                        // The text ends in two spaces, and the span covers only the last one,
                        // which the host draws as the distance. The row therefore reads
                        // available/total · wattage · distance.
                        val chargeStationStyled = SpannableString("$chargeStationStyleAvailableAndTotal · $wattage ·  ")
                        chargeStationStyled.setSpan(distSpan, chargeStationStyled.length - 1, chargeStationStyled.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

                        val title = SpannableString("${modifiedChargeStationList[index]!!.name}")

                        // The marker label matches the row's position in the list, starting at 1.
                        val marker = PlaceMarker.Builder().setLabel("${index + 1}")

                        // Stations with at least one free connector get a blue marker; the others
                        // get the secondary colour.
                        if (modifiedChargeStationList[index]!!.availableConnectors > 0) {
                            marker.setColor(CarColor.BLUE).build()
                        } else {
                            marker.setColor(CarColor.SECONDARY).build()
                        }


                        val place =
                            Place.Builder(CarLocation.create(modifiedChargeStationList[index]!!.coordinates.lat, modifiedChargeStationList[index]!!.coordinates.lng))
                                .setMarker(marker.build()).build()
                        val metaData = Metadata.Builder().setPlace(place).build()
                        val row = Row.Builder()
                            .setMetadata(metaData)
                            .setTitle(title)
                            .setOnClickListener {
                                // The listener reads the copied list at this row's index, so it
                                // opens the station shown in the row.
                                screenManager.push(ChargerDetailsScreen(carContext, modifiedChargeStationList[index]!!))
                            }.addText(chargeStationStyled)
                            .build()
                        listBuilder.addItem(row)
                        return@any false
                    }
                }
            }

            Logger.log("Returning listBuilder: $listBuilder")


        }

        return listBuilder
    }

    val filtersCarIcon: CarIcon = CarIcon.Builder(IconCompat.createWithResource(carContext, R.drawable.filter))
        .setTint(CarColor.DEFAULT).build()

    /**
     * Sets isNeedUpdate before opening the filters, so that coming back reloads the stations with
     * the new filter.
     */
    val filterListAction: Action = Action.Builder().setIcon(filtersCarIcon).setOnClickListener {
        isNeedUpdate = true
        screenManager.push(FiltersScreen(carContext))
    }.build()

    /**
     * Shows "Finding stations..." while loading with no stations, "No stations found" once loading
     * ends empty, and "Stations" otherwise.
     */
    fun getTitle(): String {

        return when {
            isLoading && DataHelper.getChargeStations().isNullOrEmpty() -> {
                tr("carplay_finding_stations") ?: "Finding stations..."
            }
            !isLoading && DataHelper.getChargeStations().isNullOrEmpty() -> {
                tr("carplay_no_stations_found") ?: "No stations found"
            }
            else -> {
                tr("carplay_stations") ?: "Stations"
            }
        }
    }

    /**
     * Registers for content changes and requests the first stations; isLoading already starts as
     * true.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(this)
        Logger.log("LifecycleOwner: $owner")
        Logger.log("ONCREATE ChargersListScreen")
        DataHelper.setScreenContentSubscriber(this)
        DataHelper.getCarListConstraints(carContext)
        DataHelper.requestNewContent()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onStart(this)
        Logger.log("LifecycleOwner: $owner")
        Logger.log("ONRESUME ChargersListScreen")

        if (isNeedUpdate) {
            isNeedUpdate = false
            // The countdown of the previous load must not end this one; the next template starts
            // a new countdown.
            loadJob?.cancel()
            // Set before the request, so the next template shows loading again and starts a fresh
            // countdown.
            isLoading = true
            DataHelper.getCarListConstraints(carContext)
            DataHelper.requestNewContent()
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(this)
        DataHelper.getCarListConstraints(carContext)
        Logger.log("LifecycleOwner: $owner")
        Logger.log("ONSTART ChargersListScreen")
    }

    /**
     * Clears the subscriber so that content changes no longer reach a destroyed screen.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(this)
        Logger.log("LifecycleOwner: $owner")
        Logger.log("ONDESTROY ChargersListScreen Setting screenContentSubscriber to null")
        DataHelper.setScreenContentSubscriber(null)
    }

    /**
     * Invalidating makes the host call onGetTemplate again, which rebuilds the rows.
     */
    override fun refreshScreen() {
        invalidate()
    }

    override fun onGetTemplate(): Template {
        // Runs on every template request; the lifecycle registry ignores an observer that has
        // already been added.
        lifecycle.addObserver(this)
        Logger.log("onGetTemplate ChargersListScreen - isLoading is $isLoading")

        // Start at most one countdown while loading; it also ends the loading when the stations
        // arrived before this template was asked for, which nothing else would.
        if ((loadJob == null || !loadJob!!.isActive) && isLoading) {
            loadJob = listCheckScope.launch {
                Logger.log("----------- IN COROUTINE -----------")
                checkListStatusJob()
            }

        }

        // Rows are rebuilt on each call, so the list always matches the stations at that moment.
        updatePlaceList()
        return stationsListTemplateBuilder()
    }

    private fun updatePlaceList() {
        placeList = buildItemList()
    }

    /**
     * Centres the map on the device's current location and puts the filter action in the action
     * strip.
     */
    private fun stationsListTemplateBuilder(): Template {

        val currentPosition =
            Place.Builder(CarLocation.create(DataHelper.fetchCurrentLocation().latitude, DataHelper.fetchCurrentLocation().longitude)).build()

        // Read once, for the loading state and the list below alike.
        val loading = isLoading
        val mapTemplateBuilder: PlaceListMapTemplate.Builder = PlaceListMapTemplate.Builder()
            .setHeaderAction(Action.BACK)
            .setActionStrip(
                ActionStrip.Builder().addAction(filterListAction).build()
            )
            .setCurrentLocationEnabled(true)
            .setAnchor(currentPosition)
            .setLoading(loading)
            .setTitle(getTitle())

        // PlaceListMapTemplate rejects an item list while loading, so rows are added only after
        // loading ends.
        if (!loading) {
            mapTemplateBuilder.setItemList(placeList.build())
        }

        return mapTemplateBuilder.build()
    }

    // Waits up to six seconds for charge stations to arrive, then ends the loading state
    suspend fun checkListStatusJob() {
        // Each pass waits one second and then counts down. If stations are already present, the
        // loop leaves after one second. If none ever arrive, it leaves after six passes with count
        // at 0.
        var count = 6
        do {
            Logger.log("----------- IN WHILE COUNTDOWN: $count -----------")
            delay(1000)
            count--
        } while (count >= 1 && DataHelper.getChargeStations().isEmpty())
        Logger.log("----------- LEFT WHILE COUNTDOWN: $count -----------")
        // Loading ends even if nothing arrived, so the title then reads "No stations found". It
        // ends on the main thread, where onResume starts a reload and cancels this countdown.
        withContext(Dispatchers.Main) {
            isLoading = false
            refreshScreen()
        }
    }
}
