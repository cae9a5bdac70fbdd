/*
 * Keeps the single app-wide charging-station filter state and converts between two shapes of it.
 * One is a ChargeLocationFilter (effect range, disabled connectors, vehicle, amenities, flags)
 * received through setActiveFilter. The other is a ChargerFilter of sets that the enable/disable
 * methods edit. The filter property reads vehicle, amenities and version back from the stored
 * activeFilter, so it reflects them only after setActiveFilter has run. filterStations applies
 * only the connector-status criterion to a site list, and notifyListener is called only at the end
 * of setActiveFilter, not after the individual toggles.
 */
package no.evralia.gronn.kontakt.androidauto

import logging.Logger

object FilterHelper : ScreenContentChangeNotifier {
    /**
     * Replaced wholesale by the set* methods and setActiveFilter through copyWith, but its sets
     * are mutated in place by the enable/disable methods.
     */
    private var currentFilters = ChargerFilter()
    /**
     * Holds at most one subscriber; setting another replaces it, and passing null clears it.
     */
    private var subscriber: ScreenContentChangeSubscriber? = null

    override fun setScreenContentSubscriber(subscriber: ScreenContentChangeSubscriber?) {
        this.subscriber = subscriber
    }

    override fun getScreenContentSubscriber() = subscriber

    /******** Filter all stations by all filter criteria ********/
    fun enableConnectorFilter(onConnectors: Set<ConnectorType>) {
        // The connector set lists exclusions, so enabling a type removes it from the set and
        // disabling adds it; repeated or absent types change nothing.
        currentFilters.onConnectorFilterExclude.removeAll(onConnectors)
        printCurrentFilters()
    }

    fun disableConnectorFilter(onConnectors: Set<ConnectorType>) {
        currentFilters.onConnectorFilterExclude.addAll(onConnectors)
        printCurrentFilters()
    }

    fun enableChargeRatesFilter(onChargeRate: Set<ChargeRates>) {
        // FROMONLY150 is exclusive: enabling it replaces every other selected rate, e.g.
        // {FROM1TO22, FROM22TO50} becomes {FROMONLY150}.
        if (onChargeRate.contains(ChargeRates.FROMONLY150)) {
            currentFilters.onChargeRateFilter.clear()
            currentFilters.onChargeRateFilter.addAll(setOf(ChargeRates.FROMONLY150))
        } else {
            currentFilters.onChargeRateFilter.addAll(onChargeRate)
        }
        printCurrentFilters()
    }

    fun disableChargeRatesFilter(onChargeRate: Set<ChargeRates>) {
        // Turning FROMONLY150 off resets the set to the three lower ranges, whatever else was
        // passed or previously selected.
        if (onChargeRate.contains(ChargeRates.FROMONLY150)) {
            currentFilters.onChargeRateFilter.clear()
            currentFilters.onChargeRateFilter.addAll(setOf(ChargeRates.FROM1TO22, ChargeRates.FROM22TO50, ChargeRates.FROM50TO150))
        } else {
            currentFilters.onChargeRateFilter.removeAll(onChargeRate)
        }
        printCurrentFilters()
    }

    fun enableStatusFilter(onStatus: Set<ConnectorStatus>) {
        // Unlike connectors, this set lists statuses to keep; filterStations matches each
        // connector.status against it.
        currentFilters.onStatusFilter.addAll(onStatus)
        printCurrentFilters()
    }

    fun disableStatusFilter(onStatus: Set<ConnectorStatus>) {
        currentFilters.onStatusFilter.removeAll(onStatus)
        printCurrentFilters()
    }

    fun setVehicleFilter(enable: Boolean) {
        currentFilters = currentFilters.copyWith(onVehicleFilter = enable)
        printCurrentFilters()
    }

    fun setAutoChargeFilter(enable: Boolean) {
        currentFilters = currentFilters.copyWith(onAutoChargeFilter = enable)
        printCurrentFilters()
    }

    fun setFavouritesFilter(enable: Boolean) {
        currentFilters = currentFilters.copyWith(onFavouritesFilter = enable)
        printCurrentFilters()
    }

    /**
     * Reads ChargerFilter's own property, unlike getFavouritesFilter, which also requires
     * DataHelper.isAuthenticated.
     */
    val isFavouritesFilterOn: Boolean
        get() = currentFilters.isFavouritesFilterOn

    fun filterStations(stationsToFilter: List<Site>): List<Site> {
        Logger.log("----------- IN filterStations -----------")
        printCurrentFilters()
        // Filter Sites with Chargers with available Connectors
        return when (currentFilters.isAvailabilityFilterEnabled) {
            // A site survives only if at least one charger has at least one connector whose status
            // is in onStatusFilter; a site without chargers is dropped, and while enabled an empty
            // status set drops every site.
            true -> stationsToFilter
                    .filter { site ->
                        site.chargers
                                .filter { charger ->
                                    charger.connectors.filter { connector -> currentFilters.onStatusFilter.contains(connector.status) }.any()
                                }
                                .any()
                    }
                    .toList()
            // With availability filtering off the input list is returned as is; connector, charge
            // rate, vehicle and favourites criteria are not applied here.
            false -> stationsToFilter
        }
    }

    /******** Create new active filter - save status of current filters ********/
    private var activeFilter: ChargeLocationFilter = ChargeLocationFilter()

    /**
     * Takes the lowest-ordered selected rate's minValue as the lower bound and the highest-ordered
     * one's maxValue as the upper bound; an empty set yields null for both.
     */
    private fun getMinEffectFiltered(): Int? = currentFilters.onChargeRateFilter.sortedBy { it.order }.firstOrNull()?.minValue?.asInt
    private fun getMaxEffectFiltered(): Int? = currentFilters.onChargeRateFilter.sortedBy { it.order }.lastOrNull()?.maxValue?.asInt

    /**
     * Built fresh on each read: effect bounds, connector exclusions and the two flags come from
     * currentFilters, while version, vehicle and amenities come from the last activeFilter.
     */
    val filter: ChargeLocationFilter
        get() = ChargeLocationFilter(
                version = activeFilter.version,
                minEffect = getMinEffectFiltered(),
                maxEffect = getMaxEffectFiltered(),
                disabledConnectorTypes = currentFilters.onConnectorFilterExclude,
                selectedVehicle = activeFilter.selectedVehicle,
                enabledAmenityTypes = activeFilter.enabledAmenityTypes,
                autoCharge = currentFilters.onAutoChargeFilter,
                favorite = currentFilters.onFavouritesFilter,
        )

    fun setActiveFilter(filter: ChargeLocationFilter) {
        // Inside this method `filter` is the parameter, not the filter property, so favorite and
        // autoCharge below come straight from the incoming filter.
        activeFilter = filter
        Logger.log("ChargeLocationFilter in setActiveFilter: \n${activeFilter}")
        // Map out activeFilter to currentFilter
        val chargeRatesFilter: MutableSet<ChargeRates> = mutableSetOf()
        // Filled only when a vehicle is selected; otherwise it stays empty.
        val chargeRatePreferencesFilter: MutableSet<ChargeRates> = mutableSetOf()
        // Set charge rates filter
        when (activeFilter.minEffect) {
            // A minEffect or maxEffect matching none of these constants, including null, adds
            // nothing; e.g. minEffect AT22 with maxEffect AT150 yields {FROM22TO50, FROM50TO150}.
            MinValue.AT1.asInt -> chargeRatesFilter.add(ChargeRates.FROM1TO22)
            MinValue.AT22.asInt -> chargeRatesFilter.add(ChargeRates.FROM22TO50)
            MinValue.AT50.asInt -> chargeRatesFilter.add(ChargeRates.FROM50TO150)
            MinValue.AT150.asInt -> chargeRatesFilter.add(ChargeRates.FROMONLY150)
        }
        when (activeFilter.maxEffect) {
            MaxValue.AT22.asInt -> chargeRatesFilter.add(ChargeRates.FROM1TO22)
            MaxValue.AT50.asInt -> chargeRatesFilter.add(ChargeRates.FROM22TO50)
            MaxValue.AT150.asInt -> chargeRatesFilter.add(ChargeRates.FROM50TO150)
        }
        val vehicleFilterActive = activeFilter.selectedVehicle?.let {
            // Set charge rate preferences filter
            when (activeFilter.minEffect) {
                MinValue.AT1.asInt -> chargeRatePreferencesFilter.add(ChargeRates.FROM1TO22)
                MinValue.AT22.asInt -> chargeRatePreferencesFilter.add(ChargeRates.FROM22TO50)
                MinValue.AT50.asInt -> chargeRatePreferencesFilter.add(ChargeRates.FROM50TO150)
                MinValue.AT150.asInt -> chargeRatePreferencesFilter.add(ChargeRates.FROMONLY150)
            }
            when (activeFilter.maxEffect) {
                MaxValue.AT22.asInt -> chargeRatePreferencesFilter.add(ChargeRates.FROM1TO22)
                MaxValue.AT50.asInt -> chargeRatePreferencesFilter.add(ChargeRates.FROM22TO50)
                MaxValue.AT150.asInt -> chargeRatePreferencesFilter.add(ChargeRates.FROM50TO150)
            }
            // vehicleFilterActive is true exactly when selectedVehicle is non-null.
            true
        } ?: false
        // Add between ranges
        if (chargeRatesFilter.containsAll(listOf(ChargeRates.FROM1TO22, ChargeRates.FROM50TO150))) {
            // Fills the gap when the range spans both ends: minEffect AT1 with maxEffect AT150
            // gives {FROM1TO22, FROM50TO150}, and FROM22TO50 is added so the middle range is kept.
            chargeRatesFilter.add(ChargeRates.FROM22TO50)
        }
        // The same gap rule applies to the vehicle preference set.
        if (chargeRatePreferencesFilter.containsAll(listOf(ChargeRates.FROM1TO22, ChargeRates.FROM50TO150))) {
            chargeRatePreferencesFilter.add(ChargeRates.FROM22TO50)
        }
        // The disabled connector types fill both connector filters
        currentFilters = currentFilters.copyWith(
                activeFilter.disabledConnectorTypes.toMutableSet(),
                activeFilter.disabledConnectorTypes.toMutableSet(),
                onFavouritesFilter = filter.favorite,
                onAutoChargeFilter = filter.autoCharge,
                onLocalChargeRateFilter = chargeRatesFilter,
                onVehicleFilter = vehicleFilterActive,
                onVehicleChargeRateFilter = chargeRatePreferencesFilter,
        )
        Logger.log("\n-------------------------------------------------------------------------\n")
        Logger.log("done fetching filter")
        Logger.log("\n-------------------------------------------------------------------------\n")
        // Called only after currentFilters is replaced, so a listener reading this object sees the
        // new state.
        notifyListener()
    }

    /**
     * Based on activeFilter, so false until setActiveFilter has received a filter with a vehicle.
     */
    fun hasSelectedVehicle() = activeFilter.selectedVehicle != null

    /**
     * Empty string when no vehicle is selected.
     */
    fun getVehicleDescription() = activeFilter.selectedVehicle?.description ?: ""

    /**
     * The same flag filterStations uses to decide whether to filter at all.
     */
    fun isStatusFilterEnabled() = currentFilters.isAvailabilityFilterEnabled
    fun getStatusFilter(): Set<ConnectorStatus> = currentFilters.onStatusFilter
    /**
     * Returns the set held in currentFilters, typed read-only; enable/disable calls mutate it in
     * place, so a caller's reference reflects later toggles while currentFilters is not replaced.
     */
    fun getChargeRatesFilter(): Set<ChargeRates> = currentFilters.onChargeRateFilter
    fun getConnectorFilter(): Set<ConnectorType> = currentFilters.onConnectorFilterExclude
    fun getAutoChargeFilter() = currentFilters.onAutoChargeFilter
    /**
     * Favourites count as on only for an authenticated user per DataHelper, even when the stored
     * flag is true.
     */
    fun getFavouritesFilter() = if (currentFilters.onFavouritesFilter) DataHelper.isAuthenticated else false
    fun getVehicleFilter() = currentFilters.onVehicleFilter

    private fun printCurrentFilters() {
    }

}
