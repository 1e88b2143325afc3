/*
 * Starts a Node server script once per JVM from the object's initializer and waits for it to
 * report its port. It then publishes the address in the api.url property, and the helpers send
 * HTTP calls there and return each reply body as text.
 */
package com.quasavio.taksojuht.ee

import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * The backend stand-in for the tests and the start command: one server a JVM on a free port, with
 * the api.url property pointing the app at it. Touch it before the App starts (@BeforeClass).
 */
object Backend {
    val url: String

    init {
        // Searches upward from the working directory for the folder that holds the script.
        val root = generateSequence(File("").absoluteFile) { it.parentFile }
            .first { File(it, "stubs/backend/server.js").exists() }
        val port = System.getProperty("backend.port", "0")
        val process = ProcessBuilder("node", "stubs/backend/server.js", port).directory(root).redirectErrorStream(true).start()
        val reader = process.inputStream.bufferedReader()
        // Blocks until a LISTENING line appears; the rest of that line, trimmed, is taken as the
        // port.
        val line = generateSequence { reader.readLine() }.first { it.startsWith("LISTENING ") }
        url = "http://127.0.0.1:" + line.removePrefix("LISTENING ").trim()
        System.setProperty("api.url", url)
        // Drains further output on a daemon thread so the server does not stall on a full pipe.
        Thread { reader.forEachLine { } }.apply { isDaemon = true }.start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
    }

    fun reset() = post("/_control/reset", "{}")

    fun get(path: String): String = request("GET", path, null)

    fun post(path: String, json: String): String = request("POST", path, json)

    private fun request(method: String, path: String, json: String?): String {
        val connection = URL(url + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        if (json != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(json.toByteArray()) }
        }
        // For status 400 and up the error stream is read instead; a null stream gives an empty
        // string.
        val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
        return stream?.bufferedReader()?.readText().orEmpty()
    }
}
