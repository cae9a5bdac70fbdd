/*
 * Builds the Android Auto filter screen as a sectioned list of toggle rows and writes each toggle
 * change into the shared FilterHelper.INSTANCE state. Each build reads that state to set every
 * toggle's checked value. Each handler that the template wires to a toggle calls invalidate()
 * after updating the state, so the host asks for onGetTemplate again and the rows are redrawn.
 * While building, the screen registers itself as FilterHelper's screen-content subscriber, so
 * refreshScreen can redraw it when filters change elsewhere, and it clears that registration in
 * onDestroy. Which sections appear depends on the vehicle filter and the login state.
 */
package no.evralia.gronn.kontakt.androidauto;

import logging.Logger;

import kotlin.collections.ArraysKt;

import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.model.Action;
import androidx.car.app.model.Template;
import androidx.car.app.model.CarColor;
import androidx.car.app.model.CarIcon;
import androidx.car.app.model.ItemList;
import androidx.car.app.model.ListTemplate;
import androidx.car.app.model.Row;
import androidx.car.app.model.SectionedItemList;
import androidx.car.app.model.Toggle;
import androidx.core.graphics.drawable.IconCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Acts as its own lifecycle observer and its own content-change subscriber; both links are set up
 * in onGetTemplate, not in the constructor.
 */
public final class FiltersScreen extends Screen implements ScreenContentChangeSubscriber, DefaultLifecycleObserver {
    public FiltersScreen(CarContext carContext) {
        super(carContext);
    }
    /**
     * Handles the 1–22 rate row. With 50–150 already in the filter, turning it on also passes
     * FROM22TO50 to enableChargeRatesFilter, e.g. a filter of {50–150} gets a request for 1–22 and
     * then for 22–50. Turning it off passes only FROM1TO22 to disable and leaves 22–50 as it was.
     */
    private final void on1to22Toggle(boolean isChecked)   {
        Logger.log("on1to22Toggle " + isChecked);
        if (isChecked) {            // turn on
            FilterHelper.INSTANCE.enableChargeRatesFilter(ArraysKt.toSet(new ChargeRates[]{ChargeRates.FROM1TO22}));
            // with 50-150 already selected, the range in between is selected as well
            if (FilterHelper.INSTANCE.getChargeRatesFilter().contains(ChargeRates.FROM50TO150)) {
                FilterHelper.INSTANCE.enableChargeRatesFilter(ArraysKt.toSet(new ChargeRates[]{ChargeRates.FROM22TO50}));
            }
        } else {                    // turn off
            FilterHelper.INSTANCE.disableChargeRatesFilter(ArraysKt.toSet(new ChargeRates[]{ChargeRates.FROM1TO22}));
        }
        // Triggers a new onGetTemplate, so every toggle, including the derived 22–50 state, is
        // recomputed from FilterHelper; each handler below ends the same way.
        invalidate();
    }
    /**
     * Handles the 22–50 rate row. Turning it on always adds it. Turning it off is ignored while
     * both 1–22 and 50–150 are in the filter, and in that case the redraw shows the row checked
     * again.
     */
    private final void on22to50Toggle(boolean isChecked)   {
        Logger.log("on22to50Toggle " + isChecked);
        if (isChecked) {            // turn on
            FilterHelper.INSTANCE.enableChargeRatesFilter(ArraysKt.toSet(new ChargeRates[]{ChargeRates.FROM22TO50}));
        } else {                     // turn off
            // stays selected while both neighbouring ranges are selected
            if (!FilterHelper.INSTANCE.getChargeRatesFilter().containsAll(ArraysKt.toSet(new ChargeRates[]{ChargeRates.FROM1TO22, ChargeRates.FROM50TO150}))) {
                FilterHelper.INSTANCE.disableChargeRatesFilter(ArraysKt.toSet(new ChargeRates[]{ChargeRates.FROM22TO50}));
            }
        }
        invalidate();
    }
    /**
     * Adds or removes only FROM50TO150. Unlike the 1–22 handler it passes nothing for 22–50, but
     * the template still shows 22–50 checked once 1–22 is also selected, because of its
     * containsAll test.
     */
    private final void on50to150Toggle(boolean isChecked)   {
        Logger.log("on50to150Toggle " + isChecked);
        if (isChecked) {            // turn on
            FilterHelper.INSTANCE.enableChargeRatesFilter(ArraysKt.toSet(new ChargeRates[]{ChargeRates.FROM50TO150}));
        } else {                     // turn off
            FilterHelper.INSTANCE.disableChargeRatesFilter(ArraysKt.toSet(new ChargeRates[]{ChargeRates.FROM50TO150}));
        }
        invalidate();
    }
    private final void onAllPlugsToggle(boolean isChecked)   {
        Logger.log("onAllPlugsToggle " + isChecked);
        if (isChecked) {            // turn on
            FilterHelper.INSTANCE.enableConnectorFilter(ArraysKt.toSet(new ConnectorType[]{ConnectorType.Type2, ConnectorType.CCS, ConnectorType.CHAdeMO}));
        } else {                     // turn off
            FilterHelper.INSTANCE.disableConnectorFilter(ArraysKt.toSet(new ConnectorType[]{ConnectorType.Type2, ConnectorType.CCS, ConnectorType.CHAdeMO}));
        }
        invalidate();
    }
    /**
     * Maps the toggle straight onto FilterHelper's boolean autocharge flag; the favourites and
     * vehicle handlers below do the same with their own flags.
     */
    private final void onAutoChargeToggle(boolean isChecked)   {
        Logger.log("onAutoChargeToggle " + isChecked);
        if (isChecked) {            // turn on
            FilterHelper.INSTANCE.setAutoChargeFilter(true);
        } else  {                   // turn off
            FilterHelper.INSTANCE.setAutoChargeFilter(false);
        }
        invalidate();
    }
    /**
     * Adds or removes only ConnectorStatus.AVAILABLE; the availability row is checked exactly when
     * that status is in the status filter.
     */
    private final void onAvailabilityToggle(boolean isChecked)   {
        Logger.log("onAvailabilityToggle " + isChecked);
        if (isChecked) {            // turn on
            FilterHelper.INSTANCE.enableStatusFilter(ArraysKt.toSet(new ConnectorStatus[]{ConnectorStatus.AVAILABLE}));
        } else  {                   // turn off
            FilterHelper.INSTANCE.disableStatusFilter(ArraysKt.toSet(new ConnectorStatus[]{ConnectorStatus.AVAILABLE}));
        }
        invalidate();
    }
    /**
     * Passes a single connector type to the connector filter's enable or disable call; the CCS and
     * Type 2 handlers follow the same pattern.
     */
    private final void onChademoToggle(boolean isChecked)   {
        Logger.log("onChademoToggle " + isChecked);
        if (isChecked) {            // turn on
            FilterHelper.INSTANCE.enableConnectorFilter(ArraysKt.toSet(new ConnectorType[]{ConnectorType.CHAdeMO}));
        } else {                     // turn off
            FilterHelper.INSTANCE.disableConnectorFilter(ArraysKt.toSet(new ConnectorType[]{ConnectorType.CHAdeMO}));
        }
        invalidate();
    }
    private final void onCcsToggle(boolean isChecked)   {
        Logger.log("onCcsToggle " + isChecked);
        if (isChecked) {            // turn on
            FilterHelper.INSTANCE.enableConnectorFilter(ArraysKt.toSet(new ConnectorType[]{ConnectorType.CCS}));
        } else {                     // turn off
            FilterHelper.INSTANCE.disableConnectorFilter(ArraysKt.toSet(new ConnectorType[]{ConnectorType.CCS}));
        }
        invalidate();
    }
    private final void onFavouritesToggle(boolean isChecked)   {
        Logger.log("onFavouritesToggle " + isChecked);
        if (isChecked) {            // turn on
            FilterHelper.INSTANCE.setFavouritesFilter(true);
        } else  {                   // turn off
            FilterHelper.INSTANCE.setFavouritesFilter(false);
        }
        invalidate();
    }
    /**
     * While FROMONLY150 is in the filter, the three lower rate rows are drawn without toggles, so
     * they can't be changed until this one is turned off.
     */
    private final void onOnly150Toggle(boolean isChecked)   {
        Logger.log("onOnly150Toggle " + isChecked);
        if (isChecked) {            // turn on
            FilterHelper.INSTANCE.enableChargeRatesFilter(ArraysKt.toSet(new ChargeRates[]{ChargeRates.FROMONLY150}));
        } else {                     // turn off
            FilterHelper.INSTANCE.disableChargeRatesFilter(ArraysKt.toSet(new ChargeRates[]{ChargeRates.FROMONLY150}));
        }
        invalidate();
    }
    private final void onType2Toggle(boolean isChecked)   {
        Logger.log("onType2Toggle " + isChecked);
        if (isChecked) {            // turn on
            FilterHelper.INSTANCE.enableConnectorFilter(ArraysKt.toSet(new ConnectorType[]{ConnectorType.Type2}));
        } else {                     // turn off
            FilterHelper.INSTANCE.disableConnectorFilter(ArraysKt.toSet(new ConnectorType[]{ConnectorType.Type2}));
        }
        invalidate();
    }
    private final void onVehicleToggle(boolean isChecked)   {
        Logger.log("onVehicleToggle " + isChecked);
        if (isChecked) {            // turn on
            FilterHelper.INSTANCE.setVehicleFilter(true);
        } else  {                   // turn off
            FilterHelper.INSTANCE.setVehicleFilter(false);
        }
        invalidate();
    }

    // region ScreenContentChangeSubscriber
    @Override
    public void refreshScreen() {
        // Called by a notifier that holds this screen as its subscriber, e.g. through
        // notifyListener; it only asks the host for a new template.
        invalidate();
    }
    // endregion

    // region DefaultLifecycleObserver
    @Override
    public void onCreate(LifecycleOwner owner) {
        // These lifecycle callbacks delegate to DefaultLifecycleObserver's empty default methods
        // and add only logging, except onDestroy.
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(this);
        Logger.log("onStart in " + owner);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(this);
        Logger.log("onStop in " + owner);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(this);
        Logger.log("onDestroy LifecycleOwner: " + owner);
        // Clears the subscriber so later notifyListener calls no longer reach this destroyed
        // screen; it is the only place in this screen that undoes the registration made in
        // onGetTemplate.
        FilterHelper.INSTANCE.setScreenContentSubscriber(null);
    }
    // endregion

    @Override
    public Template onGetTemplate() {
        Logger.log("onGetTemplate from FilstersScreen");
        // Runs on every template build; this lifecycle registration is what makes onDestroy run
        // and drop the subscriber.
        this.getLifecycle().addObserver(this);
        // Makes this screen the target of refresh notifications; the notifier holds a single
        // subscriber, so another screen registering later would replace it.
        FilterHelper.INSTANCE.setScreenContentSubscriber(this);

        ListTemplate.Builder builder = new ListTemplate.Builder();

        // Each toggle's checked value is read from FilterHelper at build time, and its listener
        // forwards the new state to the matching handler above.
        Toggle chargeAvailabilityToggle = new Toggle.Builder((isChecked) -> FiltersScreen.this.onAvailabilityToggle(isChecked)).setChecked(FilterHelper.INSTANCE.getStatusFilter().contains(ConnectorStatus.AVAILABLE)).build();

        Toggle vehicleToggle = new Toggle.Builder((isChecked) -> FiltersScreen.this.onVehicleToggle(isChecked)).setChecked(FilterHelper.INSTANCE.getVehicleFilter()).build();

        Toggle favouritesToggle = new Toggle.Builder((isChecked) -> FiltersScreen.this.onFavouritesToggle(isChecked)).setChecked(FilterHelper.INSTANCE.getFavouritesFilter()).build();

        Toggle autoChargeToggle = new Toggle.Builder((isChecked) -> FiltersScreen.this.onAutoChargeToggle(isChecked)).setChecked(FilterHelper.INSTANCE.getAutoChargeFilter()).build();

        // Checked means Type 2 is absent from getConnectorFilter(); the CCS and CHAdeMO toggles
        // use the same negation, so the shown state is the inverse of set membership.
        Toggle type2Toggle = new Toggle.Builder((isChecked) -> FiltersScreen.this.onType2Toggle(isChecked)).setChecked(!FilterHelper.INSTANCE.getConnectorFilter().contains(ConnectorType.Type2)).build();

        Toggle ccsToggle = new Toggle.Builder((isChecked) -> FiltersScreen.this.onCcsToggle(isChecked)).setChecked(!FilterHelper.INSTANCE.getConnectorFilter().contains(ConnectorType.CCS)).build();

        Toggle chademoToggle = new Toggle.Builder((isChecked) -> FiltersScreen.this.onChademoToggle(isChecked)).setChecked(!FilterHelper.INSTANCE.getConnectorFilter().contains(ConnectorType.CHAdeMO)).build();

        Toggle rate1to22Toggle = new Toggle.Builder((isChecked) -> FiltersScreen.this.on1to22Toggle(isChecked)).setChecked(FilterHelper.INSTANCE.getChargeRatesFilter().contains(ChargeRates.FROM1TO22)).build();

        // Checked when 22–50 is in the filter or both neighbouring ranges are; e.g. a filter of
        // {1–22, 50–150} shows all three lower rows checked although FROM22TO50 is absent.
        Toggle rate22to50Toggle = new Toggle.Builder((isChecked) -> FiltersScreen.this.on22to50Toggle(isChecked)).setChecked(FilterHelper.INSTANCE.getChargeRatesFilter().contains(ChargeRates.FROM22TO50) || FilterHelper.INSTANCE.getChargeRatesFilter().containsAll(ArraysKt.toSet(new ChargeRates[]{ChargeRates.FROM1TO22, ChargeRates.FROM50TO150}))).build();

        Toggle rate50to150Toggle = new Toggle.Builder((isChecked) -> FiltersScreen.this.on50to150Toggle(isChecked)).setChecked(FilterHelper.INSTANCE.getChargeRatesFilter().contains(ChargeRates.FROM50TO150)).build();

        Toggle rateOnly150Toggle = new Toggle.Builder((isChecked) -> FiltersScreen.this.onOnly150Toggle(isChecked)).setChecked(FilterHelper.INSTANCE.getChargeRatesFilter().contains(ChargeRates.FROMONLY150)).build();

//         Section 1. Charge rates
        Row.Builder rate1To22Row = new Row.Builder().setTitle(ChargeRates.FROM1TO22.getAsString());
        // A row built without setToggle is a plain title row; these three checks strip the toggles
        // from the lower rate rows, while the 150+ row always keeps its toggle.
        if (!FilterHelper.INSTANCE.getChargeRatesFilter().contains(ChargeRates.FROMONLY150)) {    // if not only 150+ is selected
            rate1To22Row.setToggle(rate1to22Toggle);
        }

        Row.Builder rate22To50Row = new Row.Builder().setTitle(ChargeRates.FROM22TO50.getAsString());
        if (!FilterHelper.INSTANCE.getChargeRatesFilter().contains(ChargeRates.FROMONLY150)) {    // if not only 150+ is selected
            rate22To50Row.setToggle(rate22to50Toggle);
        }

        Row.Builder rate50To150Row = new Row.Builder().setTitle(ChargeRates.FROM50TO150.getAsString());
        if (!FilterHelper.INSTANCE.getChargeRatesFilter().contains(ChargeRates.FROMONLY150)) {    // if not only 150+ is selected
            rate50To150Row.setToggle(rate50to150Toggle);
        }

        Row rateOnly150Row = new Row.Builder().setTitle(ChargeRates.FROMONLY150.getAsString()).setToggle(rateOnly150Toggle).build();

        // Section 2. Availability
        String availabilityTitle = TranslationsKt.tr("carplay_only_available_chargers");
        // Each tr lookup may return null, and then a built-in English text is used; the same
        // fallback pattern repeats for every title below.
        Row availabilityRow = new Row.Builder().setTitle(availabilityTitle == null ? "Only available chargers" : availabilityTitle).setToggle(chargeAvailabilityToggle).build();

        // CarColor.DEFAULT leaves the icon's tint colour to the host.
        CarIcon autochargeIcon = new CarIcon.Builder(IconCompat.createWithResource(getCarContext(), R.drawable.autocharge)).setTint(CarColor.DEFAULT).build();
        String autochargeTitle = TranslationsKt.tr("carplay_autocharge_capable_chargers");
        Row autochargeRow = new Row.Builder().setImage(autochargeIcon).setTitle(autochargeTitle == null ? "Autocharge only" : autochargeTitle).setToggle(autoChargeToggle).build();

        String selectedCarTitle = TranslationsKt.tr("carplay_selected_car");
        // Joins the label and the vehicle description with a middle dot; the fallback label ends
        // in a space, so it gives "Selected car  · " followed by the description, with two spaces.
        Row vehicleRow = new Row.Builder().setTitle((selectedCarTitle == null ? "Selected car " : selectedCarTitle) + " \u00b7 " + FilterHelper.INSTANCE.getVehicleDescription()).setToggle(vehicleToggle).build();

        // Section 3. Favourites
        String favouritesOnlyTitle = TranslationsKt.tr("carplay_favourites_only");
        Row.Builder favouritesByGuidRow = new Row.Builder().setTitle(favouritesOnlyTitle == null ? "Favourites only" : favouritesOnlyTitle);
        // Signed-out users get an explanatory line and no toggle; signed-in users get the toggle
        // and no text.
        if (!DataHelper.INSTANCE.isAuthenticated()) {
            String loginText = TranslationsKt.tr("carplay_login_to_see_favourites");
            favouritesByGuidRow.addText(loginText == null ? "Log in to see your favorites." : loginText);
        }
        if (DataHelper.INSTANCE.isAuthenticated()) {
            favouritesByGuidRow.setToggle(favouritesToggle);
        }

        // Section 4. Plugs
        CarIcon type2Icon = new CarIcon.Builder(IconCompat.createWithResource(getCarContext(), R.drawable.type2)).setTint(CarColor.DEFAULT).build();
        Row type2Row = new Row.Builder().setImage(type2Icon).setTitle(ConnectorType.Type2.getAsString()).setToggle(type2Toggle).build();

        CarIcon ccsIcon = new CarIcon.Builder(IconCompat.createWithResource(getCarContext(), R.drawable.ccs)).setTint(CarColor.DEFAULT).build();
        Row ccsRow = new Row.Builder().setImage(ccsIcon).setTitle(ConnectorType.CCS.getAsString()).setToggle(ccsToggle).build();

        CarIcon chademoIcon = new CarIcon.Builder(IconCompat.createWithResource(getCarContext(), R.drawable.chademo)).setTint(CarColor.DEFAULT).build();
        Row chademoRow = new Row.Builder().setImage(chademoIcon).setTitle(ConnectorType.CHAdeMO.getAsString()).setToggle(chademoToggle).build();

        // Rate rows are listed from lowest to highest; the builders are finished only here, after
        // the optional toggles were attached.
        ItemList chargingPowerItems = new ItemList.Builder().addItem(rate1To22Row.build()).addItem(rate22To50Row.build()).addItem(rate50To150Row.build()).addItem(rateOnly150Row).build();
        String chargingPowerTitle = TranslationsKt.tr("carplay_charging_power");
        SectionedItemList chargingPowerSection = SectionedItemList.create(chargingPowerItems, chargingPowerTitle == null ? "Charging Power" : chargingPowerTitle);
        ItemList availabilityItems = new ItemList.Builder().addItem(availabilityRow).build();
        String availabilitySectionTitle = TranslationsKt.tr("carplay_availability");
        SectionedItemList availabilitySection = SectionedItemList.create(availabilityItems, availabilitySectionTitle == null ? "Availability" : availabilitySectionTitle);

        ItemList vehicleItems = new ItemList.Builder().addItem(vehicleRow).build();
        String vehicleSectionTitle = TranslationsKt.tr("carplay_filter_connector_by_vehicle");
        SectionedItemList vehicleSection = SectionedItemList.create(vehicleItems, vehicleSectionTitle == null ? "Filter by vehicle" : vehicleSectionTitle);

        ItemList autochargeItems = new ItemList.Builder().addItem(autochargeRow).build();
        String autochargeSectionTitle = TranslationsKt.tr("carplay_autocharge");
        SectionedItemList autochargeSection = SectionedItemList.create(autochargeItems, autochargeSectionTitle == null ? "Autocharge" : autochargeSectionTitle);

        ItemList favouritesItems = new ItemList.Builder().addItem(favouritesByGuidRow.build()).build();
        String favouritesSectionTitle = TranslationsKt.tr("carplay_favourites");
        SectionedItemList favouritesSection = SectionedItemList.create(favouritesItems, favouritesSectionTitle == null ? "Favourites" : favouritesSectionTitle);

        // Connector rows are listed as CCS, CHAdeMO, Type 2, not in the order they were built.
        ItemList connectorItems = new ItemList.Builder().addItem(ccsRow).addItem(chademoRow).addItem(type2Row).build();
        String connectorSectionTitle = TranslationsKt.tr("carplay_connector_type");
        SectionedItemList connectorSection = SectionedItemList.create(connectorItems, connectorSectionTitle == null ? "Connector type" : connectorSectionTitle);

        // The plug choices are hidden while the vehicle filter is on.
        if (!FilterHelper.INSTANCE.getVehicleFilter()) {
            builder.addSectionedList(connectorSection);
        }
        // Needs both a signed-in user and a selected vehicle; e.g. with the vehicle filter on but
        // no vehicle selected, neither the connector nor the vehicle section appears.
        if (DataHelper.INSTANCE.isAuthenticated() && FilterHelper.INSTANCE.hasSelectedVehicle()) {
            builder.addSectionedList(vehicleSection);
        }
        // The sections are displayed in this order: connectors, vehicle, autocharge, charging
        // power, availability, favourites.
        builder.addSectionedList(autochargeSection).addSectionedList(chargingPowerSection);
        builder.addSectionedList(availabilitySection).addSectionedList(favouritesSection);
        String filterTitle = TranslationsKt.tr("carplay_filter");
        // Action.BACK in the header is the only action on this template.
        builder.setTitle(filterTitle == null ? "Filter" : filterTitle).setHeaderAction(Action.BACK);
        return builder.build();
    }
}
