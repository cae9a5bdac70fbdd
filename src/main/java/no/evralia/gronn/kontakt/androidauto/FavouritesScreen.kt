/*
 * While it lives, this screen is set as DataHelper's screen content subscriber, and it asks for
 * the favourites list when the user is signed in. refreshScreen invalidates the screen, so the
 * host calls onGetTemplate again and the rows are rebuilt from DataHelper's current favourites.
 * Each row carries a numbered map marker and opens ChargerDetailsScreen for its site.
 */
package no.evralia.gronn.kontakt.androidauto

import android.text.Spannable
import android.text.SpannableString
import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.CarColor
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
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import logging.Logger
import no.evralia.gronn.kontakt.androidauto.TranslationsKt.tr

/**
 * The signed-in user's favourite stations, nearest first, listed as the chargers list lists its
 * sites. A user who is not signed in is asked to log in.
 */
class FavouritesScreen(carContext: CarContext) : Screen(carContext),
    ScreenContentChangeSubscriber, DefaultLifecycleObserver {

    override fun onCreate(owner: LifecycleOwner) {
        Logger.log("ONCREATE FavouritesScreen")
        // The subscriber is set before the favourites are requested, so this screen is registered
        // before any reply can arrive.
        DataHelper.setScreenContentSubscriber(this)
        DataHelper.doIfAuthenticated(null) { DataHelper.requestFavouritesList() }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Clearing the subscriber on destroy keeps DataHelper from invalidating a screen that is
        // gone.
        DataHelper.setScreenContentSubscriber(null)
    }

    override fun refreshScreen() {
        invalidate()
    }

    private fun buildItemList(): ItemList {
        val listBuilder = ItemList.Builder()
        if (!DataHelper.isAuthenticated) {
            // Signed out, the list stays empty and shows only the login message. The English text
            // is used when tr finds no translation.
            return listBuilder.setNoItemsMessage(tr("carplay_login_to_see_favourites") ?: "Log in to see your favorites.").build()
        }
        listBuilder.setNoItemsMessage(tr("carplay_no_stations_found") ?: "No stations found")
        val favourites = DataHelper.getFavouriteStations().toList()
        // take caps the rows at the limit from getCarListConstraints, so a longer favourites list
        // is cut short.
        favourites.take(DataHelper.getCarListConstraints(carContext)).forEachIndexed { index, site ->
            val text = SpannableString("${site.availableConnectors}/${site.totalConnectors} · ${site.getWattageInformation()} ·  ")
            // The distance is divided by 1000 and shown in kilometres, so 2500 becomes 2.5 km. A
            // site with no distance shows 0.
            val distance = Distance.create((site.distance ?: 0f).toDouble() / 1000, Distance.UNIT_KILOMETERS)
            text.setSpan(DistanceSpan.create(distance), text.length - 1, text.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            // Labels count from 1, so the third row's marker reads "3". A site with no available
            // connector gets the secondary colour instead of blue.
            val marker = PlaceMarker.Builder().setLabel("${index + 1}")
                .setColor(if (site.availableConnectors > 0) CarColor.BLUE else CarColor.SECONDARY).build()
            val place = Place.Builder(CarLocation.create(site.coordinates.lat, site.coordinates.lng)).setMarker(marker).build()
            listBuilder.addItem(
                Row.Builder().setMetadata(Metadata.Builder().setPlace(place).build())
                    .setTitle(site.name)
                    .addText(text)
                    .setOnClickListener { screenManager.push(ChargerDetailsScreen(carContext, site)) }
                    .build()
            )
        }
        return listBuilder.build()
    }

    override fun onGetTemplate(): Template {
        // The observer is added when the first template is requested, and the lifecycle then
        // replays onCreate to it. Later calls add nothing because it is already registered.
        lifecycle.addObserver(this)
        return PlaceListMapTemplate.Builder()
            .setHeaderAction(Action.BACK)
            .setTitle(tr("carplay_favourites") ?: "Favourites")
            .setItemList(buildItemList())
            .build()
    }
}
