// Stand-in for the sign-in service's token endpoint (a sign-in service is not rebuilt): it answers a
// refresh_token grant for the configured client id and a refresh token it issued with a new access
// token and expires_in, and anything else with 401. signIn plays the phone app's sign-in.
package standins

import com.sun.net.httpserver.HttpExchange
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class TokenEndpointStandIn(private val clientId: String) {
    private val refreshTokens = ConcurrentHashMap<String, String>()
    private val accessTokens = ConcurrentHashMap<String, String>()

    /** Seconds that an issued access token lives. */
    var expiresIn = 3600

    /** Signs a user in as the phone app does, and returns the refresh token it hands the app. */
    fun signIn(user: String): String = UUID.randomUUID().toString().also { refreshTokens[it] = user }

    /** The user that an issued access token belongs to, or null. */
    fun userOf(accessToken: String): String? = accessTokens[accessToken]

    fun handle(exchange: HttpExchange) {
        val body = runCatching { Json.parseToJsonElement(exchange.requestBody.readBytes().decodeToString()).jsonObject }.getOrNull()
        val field = { name: String -> body?.get(name)?.jsonPrimitive?.content }
        val user = refreshTokens[field("refresh_token")]
        if (exchange.requestMethod != "POST" || field("grant_type") != "refresh_token" || field("client_id") != clientId || user == null) {
            respond(exchange, 401, """{"error":"invalid_grant"}""")
            return
        }
        val accessToken = UUID.randomUUID().toString()
        accessTokens[accessToken] = user
        val answer = JsonObject(
            mapOf(
                "access_token" to JsonPrimitive(accessToken),
                "refresh_token" to JsonPrimitive(field("refresh_token")),
                "expires_in" to JsonPrimitive(expiresIn),
                "id_token" to JsonPrimitive(UUID.randomUUID().toString()),
                "token_type" to JsonPrimitive("Bearer"),
                "scopes" to JsonArray(emptyList()),
                "tokenAdditionalParameters" to JsonObject(emptyMap()),
            )
        )
        respond(exchange, 200, answer.toString())
    }
}

internal fun respond(exchange: HttpExchange, status: Int, body: String) {
    val bytes = body.toByteArray()
    exchange.responseHeaders.add("Content-Type", "application/json")
    exchange.sendResponseHeaders(status, bytes.size.toLong())
    exchange.responseBody.use { it.write(bytes) }
}
