// Stand-in for the app's backend, the server behind the base_url string (http://127.0.0.1:8089/):
// answers every call of network.MineApi from stubs/backend/data.json (read relative to the working
// directory, the project's root), and the pictures that the data names from stubs/backend/img, on the
// JDK's HTTP server. Unknown paths, ids and pictures answer 404.
package backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

class BackendServer(port: Int) {
    // Read on every request, so a test may change it (e.g. info's version) while the server runs.
    val data: JsonObject = JsonParser.parseString(File("stubs/backend/data.json").readText()).asJsonObject
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    init {
        server.createContext("/") { exchange -> exchange.use { respond(it) } }
    }

    fun start() = server.start()

    fun stop() = server.stop(0)

    private fun list(name: String) = data.getAsJsonArray(name).map { it.asJsonObject }

    private fun JsonObject.int(name: String) = get(name)?.asInt

    private fun JsonObject.text(name: String) = get(name)?.asString

    private fun respond(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.isNotEmpty() }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8") }
        fun intParam(name: String) = query[name]?.toInt()
        val answer: Any? = when {
            path == "/categories" -> list("categories").filter { it.int("parent_id") == intParam("parent_id") }
            path.startsWith("/categories/") ->
                list("categories").find { it.text("id") == path.removePrefix("/categories/") }
            path == "/addons" -> {
                val search = query["search"]?.lowercase()
                val count = intParam("count") ?: 15
                list("addons").filter { addon ->
                    (intParam("category_id") == null || addon.int("category_id") == intParam("category_id")) &&
                        (search == null || listOf("name", "description")
                            .any { addon.text(it)?.lowercase()?.contains(search) == true })
                }.drop(((intParam("page") ?: 1) - 1) * count).take(count)
            }
            path.startsWith("/addons/") && path.endsWith("/recommendations") -> {
                val id = path.removePrefix("/addons/").removeSuffix("/recommendations")
                list("addons").find { it.text("id") == id }?.let { addon ->
                    list("addons").filter { it.int("category_id") == addon.int("category_id") && it != addon }.take(6)
                }
            }
            path == "/manual" -> list("manuals").find { it.int("category_id") == intParam("category_id") }
            path == "/apps" -> list("apps")
            path == "/servers" -> list("servers").filter { server ->
                intParam("tag") == null || server.getAsJsonArray("tags").any { it.asJsonObject.int("id") == intParam("tag") }
            }
            path == "/tags" -> list("tags")
            path == "/info" -> data["info"]
            path == "/texts" -> JsonObject().apply { add("texts", data["texts"]) }
            // An add-on's file: its name repeated, a few tens of KB, so a download shows progress.
            path.startsWith("/files/") -> list("addons").find { "/" + it.text("file") == path }
                ?.let { (path.removePrefix("/files/") + "\n").repeat(4096).toByteArray() }
            // A picture that the data names: one of the placeholder PNG files in stubs/backend/img.
            path.startsWith("/img/") -> File("stubs/backend/img").listFiles()?.find { "/img/" + it.name == path }?.readBytes()
            else -> null
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1)
            return
        }
        val bytes = answer as? ByteArray ?: Gson().toJson(answer).toByteArray()
        exchange.responseHeaders.add(
            "Content-Type", when {
                path.startsWith("/img/") -> "image/png"
                answer is ByteArray -> "application/octet-stream"
                else -> "application/json; charset=utf-8"
            }
        )
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    companion object {
        private var shared: BackendServer? = null

        // Starts the one server of this JVM on the first call; later calls return it.
        @Synchronized
        fun start(port: Int): BackendServer = shared ?: BackendServer(port).also {
            it.start()
            shared = it
        }
    }
}
