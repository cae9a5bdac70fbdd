/*
 * Serializable token payload, mapping snake_case JSON keys to camelCase properties via SerialName.
 */
package no.evralia.gronn.kontakt.androidauto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TokenResponse(
    @SerialName("access_token") val accessToken: String,
    @SerialName(value = "refresh_token") val refreshToken: String,
    @SerialName(value = "expires_in") val expiresIn: Int,
    @SerialName(value = "id_token") val idToken: String,
    @SerialName(value = "token_type") val tokenType: String,
    val scopes: List<String>,
    val tokenAdditionalParameters: Map<String, String>,
)
