/*
 * Serializable record of a token set: access, refresh and ID tokens, expiry, type, scopes and
 * extra parameters.
 */
package no.evralia.gronn.kontakt.androidauto

import java.util.Date
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

/**
 * The serializer in use must register a contextual Date serializer.
 */
@Serializable
data class MerTokenResponse(
    val accessToken: String?,
    val refreshToken: String?,
    @Contextual
    val accessTokenExpirationDateTime: Date?,
    val idToken: String?,
    val tokenType: String?,
    val scopes: List<String>,
    val tokenAdditionalParameters: Map<String, String>,
)
