// Stand-in for the device's HTTP API: holds its state in memory, loaded from a JSON file (a sample: stubs/device.json);
// reads answer from that state and writes change it. main starts it on its own.
package devicestub

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

class DeviceStub(stateFile: File, port: Int = 0) {
    private val state = JsonParser.parseString(stateFile.readText()).asJsonObject
    private val config get() = state.getAsJsonObject("config")
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val url get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            val body = exchange.requestBody.reader().readText()
            val (code, reply) = synchronized(state) { answer("${exchange.requestMethod} ${exchange.requestURI.path}", body) }
            val bytes = reply.toByteArray()
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun answer(request: String, body: String): Pair<Int, String> = when (request) {
        "GET /device/info" -> 200 to state["info"].toString()
        "GET /arm/config" -> 200 to """{"error":0,"Config":$config}"""
        "POST /arm/config" -> write(body)
        "POST /arm/config/compatible" ->
            if (config.getAsJsonObject("73")?.has("57") == true) write(body) else 404 to "Not found"
        "GET /device/status" -> 200 to state["status"].toString()
        "GET /firmware/list" -> 200 to """{"error":0,"list":${state["firmware"]}}"""
        "POST /firmware/upgrade" -> upgrade(JsonParser.parseString(body).asJsonObject)
        else -> 404 to "Not found"
    }

    // Each posted group's keys replace those in the config.
    private fun write(body: String): Pair<Int, String> {
        for ((group, keys) in JsonParser.parseString(body).asJsonObject.entrySet()) {
            val target = config.getAsJsonObject(group) ?: JsonObject().also { config.add(group, it) }
            for ((key, value) in keys.asJsonObject.entrySet()) target.add(key, value)
        }
        return 200 to """{"error":0}"""
    }

    // Sets the status value at the part's cVkey path ("a|b|c") to the new version; an unknown uVkey gets error 7.
    private fun upgrade(request: JsonObject): Pair<Int, String> {
        val part = state.getAsJsonArray("firmware").map { it.asJsonObject }
            .firstOrNull { it["uVkey"].asString == request["uVkey"].asString } ?: return 200 to """{"error":7}"""
        val path = part["cVkey"].asString.split("|")
        var node = state.getAsJsonObject("status")
        for (key in path.dropLast(1)) node = node.getAsJsonObject(key) ?: JsonObject().also { node.add(key, it) }
        node.add(path.last(), request["fwVer"])
        return 200 to """{"error":0}"""
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val stub = DeviceStub(File(args.getOrElse(0) { "stubs/device.json" }), args.getOrElse(1) { "8080" }.toInt())
            println("Device stand-in at ${stub.url}")
        }
    }
}
