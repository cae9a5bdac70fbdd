package no.evralia.gronn.kontakt.androidauto

import android.content.Context

/**
 * The endpoints and client id, read from the string resources (settings) of the build.
 */
class BuildVariables(private val context: Context) {
    val baseBFFUrl: String
        get() = context.getString(R.string.base_bff_url)

    fun getAuth0TokenUrl(): String = context.getString(R.string.auth0_token_url)

    fun getAuth0ClientId(): String = context.getString(R.string.auth0_client_id)
}
