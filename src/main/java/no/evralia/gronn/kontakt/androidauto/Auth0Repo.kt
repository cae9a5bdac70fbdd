/*
 * Exchanges a refresh token for new tokens at an OAuth token endpoint and stores the result.
 * refreshAccessToken builds a JSON refresh grant and posts it through one CallThrottle shared by
 * all calls. It blocks the calling thread until that request finishes. On HTTP 200,
 * handleTokenResponse decodes the body, turns the lifetime into an absolute expiry and saves it
 * through SecureStorage. Failures are only logged, so a caller can tell one happened only because
 * no new token was stored.
 */
package no.evralia.gronn.kontakt.androidauto

import android.content.Context
import android.icu.util.Calendar
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import logging.Logger
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.util.Date
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException

/**
 * Has no instance members, so callers use the companion functions directly, such as
 * Auth0Repo.refreshAccessToken.
 */
abstract class Auth0Repo {
    companion object {
        /**
         * Decoding ignores keys the server adds beyond TokenResponse and accepts relaxed JSON
         * syntax. Invalid values, such as null for a non-null field that has a default, are
         * replaced by that default.
         */
        private val json = Json { ignoreUnknownKeys = true
            // grant_type has a default, and the token endpoint needs it sent
            encodeDefaults = true
            isLenient = true
            coerceInputValues = true
        }
        /**
         * Lives in the companion object, so every refresh from any caller passes through this one
         * instance.
         */
        private val callThrottle =  CallThrottle(delay = 200)


        @Throws(
            InvalidAlgorithmParameterException::class,
            InvalidKeyException::class,
            BadPaddingException::class,
            IllegalBlockSizeException::class
        )
        /**
         * Turns the relative expiresIn into an absolute expiry. For example, 3600 received at
         * 12:00:00 gives 13:00:00. Scopes and additional parameters are saved empty.
         */
        fun handleTokenResponse(jsonData: String) {
            // Malformed or incomplete JSON throws here, and nothing below runs. Inside
            // refreshAccessToken, that exception is caught.
            val response = json.decodeFromString<TokenResponse>(jsonData)

            val calendar = Calendar.getInstance()
            // The expiry counts from the device clock at the moment the response is parsed, not
            // from when the server issued the token.
            calendar.time = Date()
            calendar.add(Calendar.SECOND, response.expiresIn)
            val expiryDate = calendar.time

            val tokenResponse = MerTokenResponse(
                accessToken = response.accessToken,
                refreshToken = response.refreshToken,
                accessTokenExpirationDateTime = expiryDate,
                idToken = response.idToken,
                tokenType = response.tokenType,
                scopes = emptyList(),
                tokenAdditionalParameters = emptyMap()
            )
            SecureStorage.saveToken(tokenResponse)

            Logger.log("handleTokenResponse: token expires " + expiryDate)
        }

        fun refreshAccessToken(context: Context, refreshToken: String) {
            val auth0TokenUrl =  BuildVariables(context).getAuth0TokenUrl()
            val auth0ClientId = BuildVariables(context).getAuth0ClientId()
            Logger.log("now in refreshAccessToken")
            val requestBody = Auth0RequestBody(
                clientId = auth0ClientId,
                refreshToken = refreshToken
            )
            val jsonRequest = json.encodeToString(requestBody)
            // Kotlin's toByteArray encodes as UTF-8 by default.
            val postData = jsonRequest.toByteArray()
            var response: String
            val url: URL = URL(auth0TokenUrl)
            // Waits for the throttled request, so that the caller reads the tokens it stored.
            runBlocking { callThrottle.throttle {
                val urlConnection = url.openConnection() as HttpURLConnection
                try {
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("Content-Type", "application/json"); // Set the content type
                    urlConnection.setDoOutput(true);
                    val outputStream: OutputStream = urlConnection.getOutputStream();
                    outputStream.write(postData);
                    urlConnection.connect();
                    // Only status 200 counts as success. Any other code, including other 2xx
                    // codes, is just logged and stores nothing.
                    if (urlConnection.responseCode == HttpURLConnection.HTTP_OK) {// Success
                        Logger.log("HTTP RESPONSE: " + urlConnection.responseMessage)
                        Logger.log("HTTP INPUT STREAM: " + urlConnection.inputStream)
                            val bufferedReader = BufferedReader(InputStreamReader(urlConnection.inputStream))
                            val stringBuilder = StringBuilder()
                            var line: String?
                        while (bufferedReader.readLine().also { line = it } != null) {
                                stringBuilder.append(line)
                            }
                            bufferedReader.close()
                            response = stringBuilder.toString()
                            Logger.log("JSON RESPONSE received")
                            // This runs inside the throttled block, so the token is stored before
                            // join returns to the caller.
                            handleTokenResponse(response)
                    } else {
                        Logger.log("---- ERROR IN HTTP SITEREQUEST ----")
                    }
                } catch (e: Exception) {
                    val error = e.toString()
                    Logger.log("Expection caught " + error)
                    DataHelper.logAnalytic("Exception caught in refreshAccessToken: " + error)
                } finally {
                    // Runs after success, an error status or an exception alike.
                    urlConnection.disconnect()
                }
            }.join() }
        }
    }
}
