/*
 * Shows that DataHelper.logAnalytic checks the phone app's stored analyticsConsent flag before it
 * touches Firebase. With Firebase's instances cleared, a call without consent passes and the same
 * call with consent throws IllegalStateException; once initializeApp has run, it passes.
 */
package no.evralia.gronn.kontakt.androidauto

import com.google.firebase.FirebaseApp
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {

    @Test
    fun anEventGoesToFirebaseAnalyticsOnlyWithThePhoneAppsConsent() {
        val app = RuntimeEnvironment.getApplication()
        DataHelper.applicationContext = app
        FirebaseApp.clearInstancesForTest()
        // without consent Firebase is not asked at all, so its missing default app goes unnoticed
        DataHelper.logAnalytic("no consent")
        flutterPreferences(app).edit().putBoolean("flutter.UserRepository.analyticsConsent", true).commit()
        assertThrows(IllegalStateException::class.java) { DataHelper.logAnalytic("before Firebase starts") }
        FirebaseApp.initializeApp(app)
        DataHelper.logAnalytic("with consent")
    }
}
