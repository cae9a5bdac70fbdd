/*
 * Serves the car host. Firebase is started once when the service is created, before any session,
 * and each new session is a ChargeStationSession, which opens on the menu list.
 */
package no.evralia.gronn.kontakt.androidauto

import androidx.car.app.CarAppService
import androidx.car.app.Session
import androidx.car.app.validation.HostValidator
import com.google.firebase.FirebaseApp

/**
 * The entry point that the car's host binds to.
 */
class ChargeStationCarAppService : CarAppService() {

    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)
    }

    override fun createHostValidator(): HostValidator = HostValidator.ALLOW_ALL_HOSTS_VALIDATOR

    override fun onCreateSession(): Session = ChargeStationSession()
}
