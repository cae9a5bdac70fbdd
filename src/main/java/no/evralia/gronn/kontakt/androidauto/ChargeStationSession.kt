/*
 * Each session first hands DataHelper the application context, then opens on MenuListScreen.
 */
package no.evralia.gronn.kontakt.androidauto

import android.content.Intent
import androidx.car.app.Screen
import androidx.car.app.Session

class ChargeStationSession : Session() {

    override fun onCreateScreen(intent: Intent): Screen {
        DataHelper.applicationContext = carContext.applicationContext
        return MenuListScreen(carContext)
    }
}
