package no.evralia.gronn.kontakt.androidauto

import android.content.Context
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Tokens as the phone app leaves them after signing in, with the access token's expiry. */
fun storeTokens(refreshToken: String?, expiry: Date, accessToken: String = "phone-access-token") =
    SecureStorage.saveToken(MerTokenResponse(accessToken, refreshToken, expiry, "id-token", "Bearer", emptyList(), emptyMap()))

@RunWith(RobolectricTestRunner::class)
class SignInTest : WithStandIns() {

    @Test
    fun aSavedTokenIsReadBackAndIsNotStoredInPlainText() {
        // An expiry an hour ahead (3 600 000 ms) keeps the access token valid, so it is returned
        // without a refresh.
        storeTokens("refresh-1", Date(System.currentTimeMillis() + 3_600_000), accessToken = "secret-access-token")
        assertEquals("secret-access-token", SecureStorage.getValidAccessToken())
        val stored = RuntimeEnvironment.getApplication().getSharedPreferences("FlutterSecureStorage", Context.MODE_PRIVATE).all
        assertTrue(stored.keys.any { it.endsWith("_secureStorage.authToken") })
        // Every stored value is searched, so neither token may appear even inside a longer value.
        assertFalse(stored.values.any { it.toString().contains("secret-access-token") || it.toString().contains("refresh-1") })
    }

    @Test
    fun anExpiredTokenIsRefreshedAtTheTokenEndpoint() {
        // signIn issues a refresh token for user-1, and an expiry a minute in the past forces a
        // refresh.
        storeTokens(server.tokens.signIn("user-1"), Date(System.currentTimeMillis() - 60_000))
        assertTrue(DataHelper.checkIfIsAuthenticated())
        val token = SecureStorage.getAccessToken() as String
        assertEquals("user-1", server.tokens.userOf(token))
        assertTrue(DataHelper.isAuthenticated)
    }

    @Test
    fun aRefusedOrMissingRefreshTokenLeavesTheUserSignedOut() {
        storeTokens("unknown-refresh-token", Date(System.currentTimeMillis() - 60_000))
        assertFalse(DataHelper.checkIfIsAuthenticated())
        // A refused refresh leaves the old access token in storage; only removeTokens clears it.
        assertEquals("phone-access-token", SecureStorage.getAccessToken())

        SecureStorage.removeTokens()
        assertNull(SecureStorage.getAccessToken())
        storeTokens(null, Date(System.currentTimeMillis() - 60_000))
        assertFalse(DataHelper.checkIfIsAuthenticated())
    }
}
