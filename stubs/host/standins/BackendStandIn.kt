// Stand-in for the charge station backend (BFF): POST /site/search/nearby searches the sites of a data
// file (stubs/sites.json) for a SearchNearbyCommand, nearest first, and GET /site/favourites answers
// the favourite sites of the user whose bearer token the token endpoint's stand-in issued.
package standins

import com.sun.net.httpserver.HttpExchange
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.double
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class BackendStandIn(private val tokens: TokenEndpointStandIn, sitesFile: File = File("stubs/sites.json")) {
    private val data = Json.parseToJsonElement(sitesFile.readText()).jsonObject
    private val sites = data.getValue("sites").jsonArray.map { it.jsonObject }

    /** Each nearby search command received, in order. */
    val searches = CopyOnWriteArrayList<JsonObject>()

    /** While set, every request is answered with this status and no data. */
    var failWith: Int? = null

    fun handle(exchange: HttpExchange) {
        failWith?.let { return respond(exchange, it, "{}") }
        when ("${exchange.requestMethod} ${exchange.requestURI.path}") {
            "POST /site/search/nearby" -> {
                val command = Json.parseToJsonElement(exchange.requestBody.readBytes().decodeToString()).jsonObject
                searches.add(command)
                val found = search(command)
                respond(exchange, 200, JsonObject(mapOf("totalRecords" to JsonPrimitive(found.size), "sites" to JsonArray(found))).toString())
            }
            "GET /site/favourites" -> {
                val user = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.let { tokens.userOf(it) }
                    ?: return respond(exchange, 401, "{}")
                val ids = data["favourites"]?.jsonObject?.get(user)?.jsonArray?.map { it.jsonPrimitive.content }.orEmpty()
                respond(exchange, 200, JsonArray(sites.filter { it.string("id") in ids }).toString())
            }
            else -> respond(exchange, 404, "{}")
        }
    }

    /** The sites with a connector that meets every filter of the command, nearest first, at most maxSites. */
    private fun search(command: JsonObject): List<JsonObject> {
        val center = command.getValue("center").jsonObject
        val lat = center.getValue("lat").jsonPrimitive.double
        val lng = center.getValue("lng").jsonPrimitive.double
        val types = command["connectorTypes"]?.jsonArray?.map { it.jsonPrimitive.content }.orEmpty()
        val effect = command["effect"] as? JsonObject
        val minEffect = effect?.get("minEffect")?.jsonPrimitive?.doubleOrNull
        val maxEffect = effect?.get("maxEffect")?.jsonPrimitive?.doubleOrNull
        val availability = (command["availability"] as? JsonPrimitive)?.booleanOrNull == true
        val autoCharge = (command["autoCharge"] as? JsonPrimitive)?.booleanOrNull == true
        val maxSites = (command["maxSites"] as? JsonPrimitive)?.intOrNull ?: Int.MAX_VALUE
        return sites.filter { site ->
            site.getValue("chargers").jsonArray.flatMap { it.jsonObject.getValue("connectors").jsonArray }.map { it.jsonObject }.any { connector ->
                val watt = connector.string("maxWattage").toDouble()
                (types.isEmpty() || connector.string("type") in types) &&
                    (minEffect == null || watt >= minEffect) && (maxEffect == null || watt <= maxEffect) &&
                    (!availability || connector.string("status") == "AVAILABLE") &&
                    (!autoCharge || (connector["autoCharge"] as? JsonPrimitive)?.booleanOrNull == true)
            }
        }.sortedBy { site ->
            val coordinates = site.getValue("coordinates").jsonObject
            kilometres(lat, lng, coordinates.getValue("lat").jsonPrimitive.double, coordinates.getValue("lng").jsonPrimitive.double)
        }.take(maxSites)
    }

    private fun JsonObject.string(name: String) = getValue(name).jsonPrimitive.content

    /** Great-circle distance (haversine). */
    private fun kilometres(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val rad = Math.PI / 180
        val a = sin((lat2 - lat1) * rad / 2).pow(2) + cos(lat1 * rad) * cos(lat2 * rad) * sin((lng2 - lng1) * rad / 2).pow(2)
        return 2 * 6371 * asin(sqrt(a))
    }
}
