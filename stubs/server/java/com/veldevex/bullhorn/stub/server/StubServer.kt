// Stand-in for the product's remote back end: one loopback HTTP server that answers the app's four APIs
// ({host}/v1/ data.net.api.Api, {host}/interactive/v1/ InteractiveApi, {host}/sdk/v1/ SdkApi and
// {host}/bullhorn_app_config.json ConfigApi) from seed.json and its own state, and serves generated media, live
// streams and their listener connections (Live.kt), pictures and link pages. The HTTP plumbing is the JDK's
// com.sun.net.httpserver.
package com.veldevex.bullhorn.stub.server

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class StubServer private constructor(private val http: HttpServer, private val executor: ExecutorService, val state: StubState) {

    /** Base URL without a trailing slash, e.g. http://127.0.0.1:40123 */
    val url: String = "http://127.0.0.1:${http.address.port}"
    val port: Int get() = http.address.port

    private val api = ApiRoutes(state)
    private val interactive = InteractiveRoutes(state)
    private val sdk = SdkRoutes(state)

    /**
     * Every request seen, as "METHOD /path?query", for tests that check what the app called; safe to walk while requests
     * arrive. A request is added once its route has answered (a live listener's as it starts), so its change is made by then.
     */
    val requests: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()

    private fun handle(exchange: HttpExchange) {
        val seen = "${exchange.requestMethod} ${exchange.requestURI}"
        val reply = try {
            val request = StubRequest.from(exchange, url, state)
            if (Live.isListener(request)) { requests.add(seen); return Live.listen(request, state, exchange) }
            route(request)
        } catch (e: Throwable) {
            Reply.json(500, Json.meta(500, "stand-in failure: ${e.javaClass.simpleName}: ${e.message}"))
        }
        requests.add(seen)
        try {
            reply.headers.forEach { (k, v) -> exchange.responseHeaders.add(k, v) }
            exchange.responseHeaders.add("Content-Type", reply.contentType)
            if (exchange.requestMethod == "HEAD" || reply.body.isEmpty()) {
                exchange.sendResponseHeaders(reply.status, -1)
            } else {
                exchange.sendResponseHeaders(reply.status, reply.body.size.toLong())
                exchange.responseBody.write(reply.body)
            }
        } catch (_: java.io.IOException) {
            // the client hung up (e.g. the player stopped reading a media file)
        } finally {
            exchange.close()
        }
    }

    private fun route(r: StubRequest): Reply {
        val p = r.path
        return when {
            p.startsWith("/v1/") -> api.handle(r, p.removePrefix("/v1/"))
            p.startsWith("/interactive/v1/") -> interactive.handle(r, p.removePrefix("/interactive/v1/"))
            p.startsWith("/sdk/v1/") -> sdk.handle(r, p.removePrefix("/sdk/v1/"))
            p == "/bullhorn_app_config.json" -> sdk.appConfig(r)
            p.startsWith("/media/") -> Media.serveMedia(r, state, p.removePrefix("/media/"))
            p.startsWith("/live/") -> Live.serveStream(state, p)
            p.startsWith("/images/") -> Media.serveImage(p.removePrefix("/images/"), r.q("size"))
            p.startsWith("/pages/") || p.startsWith("/podcasts/") || p.startsWith("/categories/") -> Media.servePage(r, state, p)
            else -> Reply.json(404, Json.meta(404, "no route ${r.method} $p"))
        }
    }

    fun stop() {
        http.stop(0)
        executor.shutdownNow()
        if (System.getProperty(HOST_PROPERTY) == url) System.clearProperty(HOST_PROPERTY)
    }

    companion object {
        const val HOST_PROPERTY = "bullhorn.api.host"
        const val SEED_RESOURCE = "/stub-server/seed.json"

        /** Starts on a free loopback port (or [port]) with the shipped seed and points the app at it. */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0, seedResource: String = SEED_RESOURCE): StubServer {
            val seedText = StubServer::class.java.getResourceAsStream(seedResource)?.use { it.readBytes().toString(Charsets.UTF_8) }
                ?: error("seed $seedResource not on the class path")
            val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            val executor = Executors.newFixedThreadPool(8) { r -> Thread(r, "stub-server").apply { isDaemon = true } }
            val state = StubState(JsonParser.parseString(seedText).asJsonObject)
            val server = StubServer(http, executor, state)
            state.baseUrl = server.url
            http.createContext("/") { server.handle(it) }
            http.executor = executor
            http.start()
            System.setProperty(HOST_PROPERTY, server.url)
            return server
        }

        /** The start command: `StubServer [port]` runs until killed and prints its URL. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = start(args.firstOrNull()?.toIntOrNull() ?: 0)
            println("stub server listening on ${server.url}")
            Thread.currentThread().join()
        }
    }
}

/** One parsed request; [user] is the account that its `Authorization: Token token=…` names, if any. */
class StubRequest(
    val method: String,
    val path: String,
    val query: Map<String, String>,
    val headers: Map<String, String>,
    val body: String,
    val baseUrl: String,
    val user: StubState.User?,
) {
    fun q(name: String): String? = query[name]?.takeIf { it.isNotEmpty() }
    fun qInt(name: String): Int? = q(name)?.toIntOrNull()
    fun jsonBody(): JsonObject? = body.takeIf { it.isNotBlank() }?.let { runCatching { JsonParser.parseString(it).asJsonObject }.getOrNull() }

    companion object {
        private val TOKEN = Regex("token=\"?([^\",\\s]+)")

        fun from(e: HttpExchange, baseUrl: String, state: StubState): StubRequest {
            val query = LinkedHashMap<String, String>()
            e.requestURI.rawQuery?.split('&')?.filter { it.isNotEmpty() }?.forEach { pair ->
                val i = pair.indexOf('=')
                val k = URLDecoder.decode(if (i < 0) pair else pair.substring(0, i), "UTF-8")
                query[k] = if (i < 0) "" else URLDecoder.decode(pair.substring(i + 1), "UTF-8")
            }
            val headers = e.requestHeaders.entries.associate { it.key.lowercase() to (it.value.firstOrNull() ?: "") }
            val token = headers["authorization"]?.let { TOKEN.find(it)?.groupValues?.get(1) }
            val body = e.requestBody.use { it.readBytes().toString(Charsets.UTF_8) }
            return StubRequest(e.requestMethod, e.requestURI.path, query, headers, body, baseUrl, token?.let { state.userByToken(it) })
        }
    }
}

class Reply(val status: Int, val contentType: String, val body: ByteArray, val headers: Map<String, String> = emptyMap()) {
    companion object {
        fun json(status: Int, element: JsonElement) = Reply(status, "application/json; charset=utf-8", Json.gson.toJson(element).toByteArray())
        fun jsonApi(status: Int, element: JsonElement) = Reply(status, "application/vnd.api+json", Json.gson.toJson(element).toByteArray())
        fun html(status: Int, title: String, text: String) = Reply(status, "text/html; charset=utf-8",
            "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>${esc(title)}</title></head><body><h1>${esc(title)}</h1><p>${esc(text)}</p></body></html>".toByteArray())

        private fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
    }
}

/** Path matcher: "users/{id}/posts" against "users/u-1/posts" gives {id=u-1}. */
class Router {
    private class Route(val method: String, val parts: List<String>, val action: (StubRequest, Map<String, String>) -> Reply)

    private val routes = ArrayList<Route>()

    fun on(method: String, pattern: String, action: (StubRequest, Map<String, String>) -> Reply) {
        routes.add(Route(method, pattern.split('/'), action))
    }

    fun dispatch(r: StubRequest, path: String, notFound: (String) -> Reply): Reply {
        val parts = path.trimEnd('/').split('/').map { URLDecoder.decode(it, "UTF-8") }
        var pathMatched = false
        for (route in routes) {
            if (route.parts.size != parts.size) continue
            val params = HashMap<String, String>()
            val ok = route.parts.indices.all { i ->
                val p = route.parts[i]
                if (p.startsWith("{")) { params[p.trim('{', '}')] = parts[i]; true } else p == parts[i]
            }
            if (!ok) continue
            pathMatched = true
            if (route.method == r.method) return route.action(r, params)
        }
        return if (pathMatched) notFound("method ${r.method} not allowed on $path") else notFound("no route $path")
    }
}
