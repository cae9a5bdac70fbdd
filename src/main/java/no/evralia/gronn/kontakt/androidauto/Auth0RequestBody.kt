/*
 * Serializable JSON body for a refresh-token grant. Fields map to snake_case keys, and grantType
 * defaults to refresh_token.
 */
package no.evralia.gronn.kontakt.androidauto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Auth0RequestBody(
    @SerialName("grant_type") val grantType: String = "refresh_token",
    @SerialName("client_id") val clientId: String,
    @SerialName("refresh_token") val refreshToken: String
)
