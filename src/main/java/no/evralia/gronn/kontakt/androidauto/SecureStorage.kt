/*
 * Saves and reads auth tokens in secure storage through JavaFlutterSecureStorage. Each key is
 * stored under a fixed prefix joined to its name with an underscore. Every access builds a fresh
 * storage instance from applicationContext; while that context is null, writes and deletes do
 * nothing and reads return null. saveToken stores the expiry as text in dateFormat.
 * getValidAccessToken parses it back with the same pattern, then either returns the stored token
 * or refreshes it through Auth0Repo and checks the expiry again.
 */
package no.evralia.gronn.kontakt.androidauto

import android.content.Context
import android.icu.text.SimpleDateFormat
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.util.Date
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import logging.Logger
import no.evralia.gronn.kontakt.androidauto.securestorage.JavaFlutterSecureStorage

object SecureStorage : SecureStorageInterface {

    private val GROUP_ID: String? = null
    private const val SYNCHRONIZABLE = false

    /**
     * saveToken and getValidAccessToken both use this format, so a stored expiry parses back only
     * while the pattern stays the same.
     */
    val dateFormat: SimpleDateFormat = DateFormatFactory.create("yyyy-MM-dd'T'HH:mm:ss.SSSSSS")

    /**
     * Set once when the object first loads; because it is a var, it can be replaced later.
     */
    var applicationContext: Context? = DataHelper.applicationContext

    private const val ACCESS_TOKEN = "secureStorage.authToken"
    private const val REFRESH_TOKEN = "secureStorage.refreshToken"
    /**
     * This key string holds the access token's expiry; renaming it would leave already stored
     * values unreadable.
     */
    private const val ACCESS_TOKEN_EXPIRE_TIME = "secureStorage.refreshTokenExpiration"
    private const val ID_TOKEN = "secureStorage.idToken"

    private const val ELEMENT_PREFERENCES_KEY_PREFIX = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIHNlY3VyZSBzdG9yYWdlCg"
    private const val ACCOUNT_NAME = "flutter_secure_storage_service"
    private const val ACCESSIBILITY = "first_unlock"
    private const val FLUTTER_PREFIX = "flutter."

    /**
     * For example, ID_TOKEN becomes the prefix, then "_", then "secureStorage.idToken".
     */
    private fun addPrefixToKey(key: String): String {
        return "${ELEMENT_PREFERENCES_KEY_PREFIX}_$key"
    }

    internal fun delete(key: String) {
        applicationContext?.let { JavaFlutterSecureStorage(it).delete(addPrefixToKey(key)) }
    }

    override fun getAccessToken(): Any? {
        return applicationContext?.let { JavaFlutterSecureStorage(it).read(addPrefixToKey(ACCESS_TOKEN)) }
    }

    override fun getAccessTokenExpiryTime(): Any? {
        return applicationContext?.let { JavaFlutterSecureStorage(it).read(addPrefixToKey(ACCESS_TOKEN_EXPIRE_TIME)) }
    }

    override fun getRefreshToken(): Any? {
        return applicationContext?.let { JavaFlutterSecureStorage(it).read(addPrefixToKey(REFRESH_TOKEN)) }
    }

    /**
     * A missing expiry makes the cast throw, which the catch turns into null without logging out.
     */
    fun getValidAccessToken(): Any? {
        val expiryDateString = getAccessTokenExpiryTime()
        Logger.log("ENTER getValidAccessToken")

        val expiryDate: Date? = try {
            dateFormat.parse(expiryDateString as String)
        } catch (e: Exception) {
            Logger.log("Exception in parsing Date: $e")
            return null
        }

        Logger.log("expiryDateString: $expiryDateString")

        // The comparison is strict, so a token at exactly its expiry instant counts as expired.
        return if (Date().before(expiryDate)) {
            Logger.log("now is before expirydate")
            getAccessToken()
        } else {
            val refreshToken = getRefreshToken() as? String
            // A refresh needs both a stored refresh token and a context; without either, the user
            // is logged out.
            if (refreshToken != null && applicationContext != null) {
                Auth0Repo.refreshAccessToken(applicationContext!!, refreshToken)
                Logger.log("after refreshing access token")
                // Reads the expiry again: one that the refresh did not move past now means the
                // refresh failed, and the user is logged out.
                if (Date().before(dateFormat.parse(getAccessTokenExpiryTime() as String))) getAccessToken() else { logout(); null }
            } else {
                logout()
                null
            }
        }
    }

    /**
     * Only writes log lines framed by separator rows; stored tokens are removed by removeTokens.
     */
    override fun logout() {
        Logger.log("\n-------------------------------------------------------------------------\n")
        Logger.log("ENTER logout")
        Logger.log("\n-------------------------------------------------------------------------\n")
    }

    /**
     * Unlike the other reads, the key is used as given, with no prefix, and an empty string comes
     * back when there is no context.
     */
    internal fun read(key: String): String {
        val context = applicationContext ?: return ""
        return JavaFlutterSecureStorage(context).read(key)
    }

    override fun removeTokens() {
        delete(ACCESS_TOKEN)
        delete(REFRESH_TOKEN)
        delete(ACCESS_TOKEN_EXPIRE_TIME)
    }

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
    )
    /**
     * Null fields are skipped, so a value saved earlier under that key stays in storage.
     */
    override fun saveToken(tokenResponse: MerTokenResponse) {
        tokenResponse.accessToken?.let { write(ACCESS_TOKEN, it) }
        tokenResponse.accessTokenExpirationDateTime?.let {
            val dateString = dateFormat.format(it)
            write(ACCESS_TOKEN_EXPIRE_TIME, dateString)
        }
        tokenResponse.refreshToken?.let { write(REFRESH_TOKEN, it) }
        tokenResponse.idToken?.let { write(ID_TOKEN, it) }
    }

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
    )
    /**
     * Prefixes the key; the declared crypto exceptions come from the underlying storage write.
     */
    internal fun write(key: String, value: String) {
        applicationContext?.let { JavaFlutterSecureStorage(it).write(addPrefixToKey(key), value) }
    }
}
