/*
 * Holds the shared state behind the car screens: the nearby charge-site list, the favourites list,
 * the last known location, the authentication flag and the car's list-size limit.
 * requestNewContent or requestSiteList/requestFavouritesList build HTTP requests to the backend
 * and read the JSON reply. The handle methods decode that reply, sort it by distance from
 * fetchCurrentLocation, replace the matching synchronized list and call notifyListener. Filter,
 * language and analytics consent come from the phone app's Flutter shared preferences.
 * applicationContext should be set before any of this, because preferences, location requests and
 * the base URL all read it.
 */
package no.evralia.gronn.kontakt.androidauto

import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import android.os.Bundle
import androidx.car.app.CarContext
import androidx.car.app.constraints.ConstraintManager
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import logging.Logger
import no.evralia.gronn.kontakt.androidauto.SiteKt.sortByClosest
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.Collections

/**
 * A singleton, so every screen reads and refills the same two lists and the same cached location.
 */
object DataHelper : ScreenContentChangeNotifier {

    /**
     * Only one subscriber is kept; setting a new one replaces the old, and null detaches it.
     */
    private var subscriber: ScreenContentChangeSubscriber? = null

    override fun setScreenContentSubscriber(subscriber: ScreenContentChangeSubscriber?) {
        this.subscriber = subscriber
    }

    override fun getScreenContentSubscriber() = subscriber

    private var _applicationContext: Context ?= null
    private var _isAuthenticated:Boolean = false

    /**
     * Both lists are synchronized wrappers because the throttled HTTP blocks fill them while
     * screens read them.
     */
    private val _chargeStations = Collections.synchronizedList(mutableListOf<Site>())

    private val _favouriteStations = Collections.synchronizedList(mutableListOf<Site>())

    private val nearbySearchUrl = "/site/search/nearby"
    private val favouritesUrl = "/site/favourites"
    internal val MER_COUNTRY_HEADER = "MerCountryCode"
    internal val LANGUAGE = "NO"

    private val boundsList = arrayListOf(0.04, 0.08, 0.16, 0.32, 0.64, 1.00, 1.5, 2.0, 2.5, 3.0, 3.5, 4.0)
    private var boundsIndex = 0


    /**
     * Read by nothing in this object.
     */
    private var minSiteSearchResult = 12

    private val callThrottle = CallThrottle(500)
    // Favourites have their own, so that the site search made right after them does not cancel them.
    private val favouritesCallThrottle = CallThrottle(500)


    //Updated by getCarListConstraints() from the car's list content limit
    var maxListItems: Int = 32
    /**
     * Nothing in this object reads this flag; location is requested whenever applicationContext is
     * set.
     */
    var locationPermissionGranted: Boolean = false
    /**
     * Written asynchronously by the success listener in fetchCurrentLocation; null until the first
     * fix arrives.
     */
    var currentLocation: Location? = null

    private var _currentLocation: Location = Location(null as String?)


    //Attribute names not mapped to any attribute in the data class are simply ignored
    private val json = Json {
        // Null or unknown values for non-nullable properties that have defaults fall back to those
        // defaults instead of failing the decode.
        coerceInputValues = true
        ignoreUnknownKeys = true
        // Lenient mode also accepts malformed-but-common JSON such as unquoted strings.
        isLenient = true
    }

    var applicationContext: Context?
        get() = _applicationContext
        set(value) {_applicationContext = value}

    val isAuthenticated
        get() = _isAuthenticated

    /**
     * Caches the car's place-list limit in maxListItems, which requestSiteList later sends as
     * maxSites. Until this is called, the default of 32 is used.
     */
    fun getCarListConstraints(context:CarContext):Int {
        val constraintManager = context.getCarService(ConstraintManager::class.java)
        maxListItems = constraintManager.getContentLimit(ConstraintManager.CONTENT_LIMIT_TYPE_PLACE_LIST)
        return maxListItems
    }

    /**
     * The phone app stores its filter as a JSON string under a "flutter."-prefixed key. If there
     * is no context or no key, "" is passed on and the active filter stays as it was. A malformed
     * value throws out of this method, since nothing here catches it.
     */
    fun readFiltersFromSharedPrefs() {

        Logger.log("readFiltersFromSharedPrefs")

        val sharedPrefs: SharedPreferences?
        sharedPrefs = applicationContext?.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)

        val scKey = "flutter.SharedPreferencesFilterService.currentFilterKey"
        val scKeyValue: String? = sharedPrefs?.getString(scKey, "")

        Logger.log("SHAREDPREFS FILTER: " + scKeyValue)
        handleChargeLocationFilterJsonObject(scKeyValue ?: "")
    }

    /**
     * Both a missing context (null preferences, so a null value) and a stored empty string end up
     * returning null.
     */
    fun readCurrentAppLocaleFromSharedPrefs():String? {

        Logger.log("getCurrentAppLocale")

        val sharedPrefs: SharedPreferences?
        sharedPrefs = applicationContext?.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)

        val langKey = "flutter.LANGUAGE_KEY"
        val langKeyValue: String? = sharedPrefs?.getString(langKey, "")

        Logger.log("SHAREDPREFS LANGUAGE: " + langKeyValue)

        if (langKeyValue == "") {
            return null
        }
        return langKeyValue
    }


    /**
     * Only decodes and logs a single Site; no list is changed.
     */
    private fun handleJsonObject(input:String) {
        //In case a single jsonified Site-object is received instead of an array:

        Logger.log("inside handleJsonObject")

        val site = json.decodeFromString(Site.serializer(), input)

        Logger.log("Expected an array of objects, but got an object: $site")

    }

    private fun handleChargeLocationFilterJsonObject(input:String) {
        //Decodes a jsonified ChargeLocationFilter-object and makes it the active filter:

        Logger.log("-----------------\ninside handleChargeLocationFilterJsonArray")
        Logger.log("\nFilter string:\n " + input + "\n")

        if (input != "") {
            // Replaces the whole active filter in FilterHelper, which requestSiteList and
            // getChargeStations read later.
            val filter = json.decodeFromString(ChargeLocationFilter.serializer(), input)
            FilterHelper.setActiveFilter(filter)

            Logger.log("---------------\n\nChargeLocationFilter:\n-------------------")
            Logger.log("\nFilter after decode:\n " + filter + "\n")
        }

    }

    /**
     * Expects an object wrapping the array in its sites field, not a bare array. The list is
     * cleared and the subscriber notified before decoding, so if decoding throws, the screen is
     * left with an empty list.
     */
    internal fun handleSitesJsonArray(input:String) {

        if (!_chargeStations.isEmpty()) {
            _chargeStations.clear()
            notifyListener()
        }

        Logger.log("inside handleSitesJsonArray - Sites")

        val sites = json.decodeFromString(BFFDataSchema.serializer(), input)

        Logger.log("Sites length: " + sites.sites.size)
        // A successful reply resets boundsIndex to the first bound.
        boundsIndex = 0

        // Sorting uses whatever location is cached at this moment, which may still be the fallback
        // coordinates.
        val close = sortByClosest(sites.sites, fetchCurrentLocation())

        _chargeStations.clear()
        _chargeStations.addAll(close)

        notifyListener()

        Logger.log("_chargeStations length: " + _chargeStations.size)

    }

    /**
     * Unlike the sites handler, this expects a bare JSON array of Site and does not notify on the
     * first clear; only the final replace notifies.
     */
    internal fun handleFavouritesSitesJsonArray(input:String) {

        if (!_favouriteStations.isEmpty()) {
            _favouriteStations.clear()
        }

        Logger.log("inside handleFavouritesSitesJsonArray - Favourites")

        val favourites = json.decodeFromString(ListSerializer(Site.serializer()), input)

        val sortedFavourites = sortByClosest(favourites, fetchCurrentLocation())

        _favouriteStations.clear()
        _favouriteStations.addAll(sortedFavourites)

        notifyListener()
        Logger.log("_favouriteStations length: " + _favouriteStations.size)

    }

    /**
     * Refreshes the cached _isAuthenticated on every call, so isAuthenticated is only as current
     * as the last call here.
     */
    fun checkIfIsAuthenticated(): Boolean {
        if (SecureStorage.getValidAccessToken() == null) {
            Logger.log("NOT AUTHENTICATED!")
            _isAuthenticated = false
            return false
        } else {
            Logger.log("AUTHENTICATED!")
            _isAuthenticated = true
            return true
        }
    }

    /**
     * Exactly one of the two callbacks runs, and a null callback is simply skipped.
     */
    fun doIfAuthenticated(onNotAuthenticated: (() -> Unit)?, onAuthenticated: (() -> Unit)?) {
        val isAuthenticated = checkIfIsAuthenticated()
        if (isAuthenticated) {
            Logger.log("We are authenticated. Invoking completion if not null")
            onAuthenticated?.let { it() }
            return
        }
        Logger.log("We are not authenticated. Invoking completion if not null")
        onNotAuthenticated?.let { it() }
    }

    /**
     * Returns at once with the cached location and never waits for the request it starts. Example:
     * on the first call currentLocation is null, so the fallback (latitude 56.04, longitude 12.42)
     * is returned. A later call returns the fix the listener stored meanwhile.
     */
    fun fetchCurrentLocation():Location {
        Logger.log("in fetchCurrentLocation")

        val defaultLocation = Location(null as String?)

        defaultLocation.longitude =  12.42
        defaultLocation.latitude = 56.04

        // Captured before the request is started, so a fix arriving during this call is not mixed
        // into this result.
        val location = currentLocation

        if (applicationContext != null) {

            Logger.log("applicationContext not null")

            val locationClient = LocationServices.getFusedLocationProviderClient(applicationContext!!)

            //Asynchronous request; the result only updates currentLocation for later calls
            val task = locationClient.getCurrentLocation(Priority.PRIORITY_BALANCED_POWER_ACCURACY, null)

            task.addOnSuccessListener {
                Logger.log("locationOnSuccess")
                if (it != null) {
                    Logger.log("location NotNull: " + it)
                    // Failures and null results leave the previous cached location untouched.
                    DataHelper.currentLocation = it
                }
            }

            task.addOnFailureListener {
                Logger.log("locationOnFailure")
            }
        }

        if (currentLocation == null) {
            Logger.log("currentLocation is null")
            return location ?: defaultLocation
        } else {
            Logger.log("currentLocation is NOT null")
            return currentLocation as Location
        }
    }

    /**
     * Request sites and reacts according to type of filter applied
     *
     */
    fun requestNewContent() {
        // Both lists are requested when favourites are shown, because getChargeStations switches
        // lists on the same flag.
        if (FilterHelper.isFavouritesFilterOn) {
            this.requestFavouritesList()
            this.requestSiteList()
        } else {
            this.requestSiteList()
        }
    }

    fun requestSiteList() {

        Logger.log("boundsIndex is " + boundsIndex)
        // Clearing and notifying first makes the screen drop stale sites while the request is
        // pending.
        if (!_chargeStations.isEmpty()) {
            _chargeStations.clear()
            notifyListener()
        }
        val currentLocation = fetchCurrentLocation()

        var effect: EffectFilter? = null

        // The effect range is sent only when both minimum and maximum are set; one bound alone
        // sends no effect filter.
        if (FilterHelper.filter.getMinEffectSearch() != null && FilterHelper.filter.getMaxEffectSearch() != null) {
            effect = EffectFilter(minEffect = FilterHelper.filter.getMinEffectSearch()!!, maxEffect = FilterHelper.filter.getMaxEffectSearch()!!)
        }

        val center = Center(currentLocation.latitude,currentLocation.longitude)
        val searchNearby = SearchNearbyCommand(
                center,
                FilterHelper.filter.getConnectorTypesFilter(),
                facilities = arrayListOf(),
                effect = effect,
                availability = FilterHelper.isStatusFilterEnabled(),
                autoCharge = FilterHelper.filter.autoCharge,
                maxSites = maxListItems
        )

        // The body and URL are built now, so a later filter change does not alter a request
        // already waiting in the throttle.
        val searchNearbyJson = json.encodeToString(SearchNearbyCommand.serializer(), searchNearby)

        val bytes = searchNearbyJson.toByteArray(Charsets.UTF_8)

        // Without a context the base URL is empty and only the relative path remains.
        val baseUrl = applicationContext?.let{BuildVariables(it).baseBFFUrl} ?: ""
        val url = URL(baseUrl + nearbySearchUrl)

        callThrottle.throttle {

            with(url.openConnection() as HttpURLConnection) {

                try {
                    requestMethod = "POST"
                    setRequestProperty("Content-Type", "application/json")
                    setRequestProperty(MER_COUNTRY_HEADER, DataHelper.LANGUAGE)
                    doOutput = true

                    outputStream.write(bytes)

                    connect()

                    // Any status other than 200 is only logged; the site list stays empty until
                    // the next successful request.
                    if (responseCode == HttpURLConnection.HTTP_OK) {

                        Logger.log("HTTP RESPONSE: " + responseMessage)
                        Logger.log("HTTP INPUT STREAM: " + inputStream)

                        val bufferReader = BufferedReader(InputStreamReader(inputStream))

                        val responseBuilder = StringBuilder()

                        // readLine drops line breaks, so the joined string is the JSON text
                        // without newlines, which the decoder does not need.
                        var inputLine: String?
                        while (bufferReader.readLine().also{ inputLine = it} != null) {
                            responseBuilder.append(inputLine)
                        }
                        bufferReader.close()

                        val inputAsString = responseBuilder.toString()
                        Logger.log("JSON RESPONSE: " + inputAsString)
                        handleSitesJsonArray(inputAsString)
                    } else {
                        Logger.log("---- ERROR IN HTTP SITE-REQUEST ----")
                    }
                } catch (e: Exception) {
                    val errorMessage: String = e.toString()
                    Logger.log("Expection caught " + errorMessage)
                    logAnalytic("Exception caught in " + "requestSiteList: " + errorMessage)
                } finally {
                    disconnect()
                }
            }
        }
    }

    fun requestFavouritesList() {
        Logger.log("in requestFavouritesList")
        // Cleared without notifying; the subscriber hears of it only after a successful reply.
        if (!_favouriteStations.isEmpty()) _favouriteStations.clear()

        val baseUrl = applicationContext?.let{BuildVariables(it).baseBFFUrl} ?: ""
        val url = URL(baseUrl + favouritesUrl)
        favouritesCallThrottle.throttle {
            // The token is read when the throttled block runs, not when the request was made.
            // Without a valid token nothing is sent and the favourites list stays empty.
            val validAccessToken = SecureStorage.getValidAccessToken() ?: return@throttle
            with(url.openConnection() as HttpURLConnection) {
                try {
                    requestMethod = "GET"
                    setRequestProperty("Content-Type", "application/json")
                    setRequestProperty(MER_COUNTRY_HEADER, DataHelper.LANGUAGE)
                    setRequestProperty("Authorization", "Bearer $validAccessToken")
                    connect()
                    if (responseCode == HttpURLConnection.HTTP_OK) {

                        Logger.log("HTTP RESPONSE: " + responseMessage)
                        Logger.log("HTTP INPUT STREAM: " + inputStream)

                        val bufferReader = BufferedReader(InputStreamReader(inputStream))

                        Logger.log("bufferReader: " + bufferReader)

                        val responseBuilder = StringBuilder()

                        var inputLine: String?
                        while (bufferReader.readLine().also{ inputLine = it} != null) {
                            responseBuilder.append(inputLine)
                        }
                        bufferReader.close()

                        val jsonResponse = responseBuilder.toString()
                        Logger.log("JSON RESPONSE: " + jsonResponse)
                        Logger.log("\n-------------------------------------------------------------------------\n")
                        handleFavouritesSitesJsonArray(jsonResponse)
                    } else {
                        Logger.log("---- ERROR IN HTTP SITE-REQUEST ----")
                    }
                } catch (e: Exception) {
                    val errorMessage = e.toString()
                    Logger.log("Expection caught " + errorMessage)
                    logAnalytic("Exception caught in " + "requestFavouritesList: " + errorMessage)
                } finally {
                    disconnect()
                }
            }
        }

    }

    /**
     * The message goes into the ITEM_ID parameter of a JOIN_GROUP event, tagged with the item name
     * "AndroidAuto".
     */
    fun logAnalytic(logMessage: String) {
        Logger.log("in logAnalytic, logMessage: $logMessage")
        // Events are sent only with the consent given in the phone app.
        if (!isAnalyticConsentEnabled()) return
        val firebaseAnalytics = Firebase.analytics
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, logMessage)
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AndroidAuto")
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.JOIN_GROUP, bundle)
    }

    /**
     * A missing context or a missing key both count as no consent.
     */
    private fun isAnalyticConsentEnabled():Boolean {
        val sharedPrefs: SharedPreferences?
        sharedPrefs = applicationContext?.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)

        val stringKey = "flutter.UserRepository.analyticsConsent"
        val sharedPrefsValue: Boolean? = sharedPrefs?.getBoolean(stringKey, false)

        return sharedPrefsValue ?: false
    }

    /**
     * This returns the live synchronized list, not a copy, so iterating it while a request thread
     * refills it needs synchronizing on the list.
     */
    fun getChargeStations():List<Site> {
        return if (FilterHelper.isFavouritesFilterOn) _favouriteStations else _chargeStations
    }

    fun getFavouriteStations():List<Site> {
        return _favouriteStations
    }
}
