/*
 * Holds the charger search filter, with separate connector exclusions and charge-rate selections
 * for a local mode and a vehicle mode, plus a status set and three toggles. copyWith builds a new
 * filter from each supplied argument or the current value, then normalizes the sets. The
 * onVehicleFilter flag picks which pair of sets onChargeRateFilter, onConnectorFilterExclude and
 * the effect bounds read. Sets are passed by reference, so a copy can share set objects with its
 * source.
 */
package no.evralia.gronn.kontakt.androidauto

data class ChargerFilter(
    val _onLocalConnectorFilterExclude: MutableSet<ConnectorType> = mutableSetOf(),
    val _onVehicleConnectorFilterExclude: MutableSet<ConnectorType> = mutableSetOf(),
    val onStatusFilter: MutableSet<ConnectorStatus> = mutableSetOf(),
    val _onLocalChargeRateFilter: MutableSet<ChargeRates> = mutableSetOf(
        ChargeRates.FROM1TO22,
        ChargeRates.FROM22TO50,
        ChargeRates.FROM50TO150
    ),
    val _onVehicleChargeRateFilter: MutableSet<ChargeRates> = mutableSetOf(
        ChargeRates.FROM1TO22,
        ChargeRates.FROM22TO50,
        ChargeRates.FROM50TO150
    ),
    val onVehicleFilter: Boolean = false,
    val onFavouritesFilter: Boolean = false,
    val onAutoChargeFilter: Boolean = false
) {

    fun copyWith(
        onLocalConnectorFilterExclude: MutableSet<ConnectorType>? = null,
        onVehicleConnectorFilterExclude: MutableSet<ConnectorType>? = null,
        onStatusFilter: MutableSet<ConnectorStatus>? = null,
        onLocalChargeRateFilter: MutableSet<ChargeRates>? = null,
        onVehicleChargeRateFilter: MutableSet<ChargeRates>? = null,
        onVehicleFilter: Boolean? = null,
        onFavouritesFilter: Boolean? = null,
        onAutoChargeFilter: Boolean? = null
    ): ChargerFilter {
        // A null argument reuses this instance's own set object, so the clear below empties that
        // set in this filter as well as in the result.
        val onLocalConnectorFilterExcludeX = onLocalConnectorFilterExclude ?: this._onLocalConnectorFilterExclude
        val onVehicleConnectorFilterExcludeX  = onVehicleConnectorFilterExclude ?: this._onVehicleConnectorFilterExclude
        val statusFilter = onStatusFilter ?: this.onStatusFilter
        var onLocalChargeRateFilterX   = onLocalChargeRateFilter ?: this._onLocalChargeRateFilter
        var onVehicleChargeRateFilterX  = onVehicleChargeRateFilter ?: this._onVehicleChargeRateFilter
        val vehicleFilter = onVehicleFilter ?: this.onVehicleFilter
        val favouritesFilter = onFavouritesFilter ?: this.onFavouritesFilter
        val chargeFilter = onAutoChargeFilter ?: this.onAutoChargeFilter

        // Excluding every connector type is the same as excluding none
        if (onLocalConnectorFilterExcludeX.containsAll(listOf(ConnectorType.CCS,ConnectorType.CHAdeMO,ConnectorType.Type2))) {
            onLocalConnectorFilterExcludeX.clear()
        }
        if (onVehicleConnectorFilterExcludeX.containsAll(listOf(ConnectorType.CCS,ConnectorType.CHAdeMO,ConnectorType.Type2))) {
            onVehicleConnectorFilterExcludeX.clear()
        }

        // An empty rate selection is reset to all three bands, so a filter made by copyWith always
        // has a first and last band for getMinEffect and getMaxEffect.
        if (onLocalChargeRateFilterX.isEmpty()) {
            onLocalChargeRateFilterX = mutableSetOf(
                ChargeRates.FROM1TO22,
                ChargeRates.FROM22TO50,
                ChargeRates.FROM50TO150
            )
        }
        if (onVehicleChargeRateFilterX.isEmpty()) {
            onVehicleChargeRateFilterX = mutableSetOf(
                ChargeRates.FROM1TO22,
                ChargeRates.FROM22TO50,
                ChargeRates.FROM50TO150
            )
        }
        return ChargerFilter(
            onLocalConnectorFilterExcludeX,
            onVehicleConnectorFilterExcludeX,
            statusFilter,
            onLocalChargeRateFilterX,
            onVehicleChargeRateFilterX,
            vehicleFilter,
            favouritesFilter,
            chargeFilter
        )
    }

    /**
     * True only when AVAILABLE is in the status set; other statuses in the set do not change it.
     */
    val isAvailabilityFilterEnabled get() = onStatusFilter.contains(ConnectorStatus.AVAILABLE)

    val isFavouritesFilterOn get() = onFavouritesFilter

    /**
     * Sorts the active mode's rate set by order and returns the minValue of the lowest-order band.
     * With FROM22TO50 and FROM50TO150 selected, it returns the minimum of whichever of those has
     * the smaller order. An empty set makes first() throw NoSuchElementException.
     */
    fun getMinEffect(): Int? {
        return when (this.onVehicleFilter) {
            true -> this._onVehicleChargeRateFilter.sortedBy { it.order }.first().minValue.asInt
            false -> this._onLocalChargeRateFilter.sortedBy { it.order }.first().minValue.asInt
        }
    }


    /**
     * Same as getMinEffect, but returns the maxValue of the highest-order band, and last() throws
     * on an empty set.
     */
    fun getMaxEffect(): Int? {
        return when (this.onVehicleFilter) {
            true -> this._onVehicleChargeRateFilter.sortedBy { it.order }.last().maxValue.asInt
            false -> this._onLocalChargeRateFilter.sortedBy { it.order }.last().maxValue.asInt
        }
    }

    /**
     * Returns the live set for the active mode, not a copy, so changes made through it alter this
     * filter.
     */
    val onChargeRateFilter: MutableSet<ChargeRates>
        get() = when (this.onVehicleFilter) {
            true -> this._onVehicleChargeRateFilter
            false -> this._onLocalChargeRateFilter
        }

    val onConnectorFilterExclude: MutableSet<ConnectorType>
        get() = when (this.onVehicleFilter) {
            true -> this._onVehicleConnectorFilterExclude
            false -> this._onLocalConnectorFilterExclude
        }
}
