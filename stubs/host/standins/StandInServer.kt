// The stand-ins' HTTP server on this machine: the backend and the token endpoint, at the host, port and
// paths that the app's settings (BuildVariables) name.
package standins

import android.content.Context
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URL
import no.evralia.gronn.kontakt.androidauto.BuildVariables

class StandInServer(context: Context) : AutoCloseable {
    private val settings = BuildVariables(context)
    val tokens = TokenEndpointStandIn(settings.getAuth0ClientId())
    val backend = BackendStandIn(tokens)
    private val server: HttpServer

    init {
        val base = URL(settings.baseBFFUrl)
        server = HttpServer.create(InetSocketAddress(base.host, base.port), 0)
        server.createContext(URL(settings.getAuth0TokenUrl()).path) { tokens.handle(it) }
        server.createContext("/site/") { backend.handle(it) }
        server.start()
    }

    override fun close() = server.stop(0)
}
