package br.com.calnolio.sdk.android

import br.com.calnolio.sdk.android.transport.domain.model.EndpointType
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.ServerSocket

/**
 * Test helper: starts the SDK servers' stand-in (stubs/authorizer) once and points the transport settings of
 * production and sandbox at it (in sandbox the SDK takes the configured addresses without asking PHC).
 */
object AuthorizerStub {
    private var base: String? = null

    @Synchronized
    fun start(): String {
        base?.let { return it }
        val port = ServerSocket(0).use { it.localPort }
        val process = ProcessBuilder("python3", "stubs/authorizer/authorizer.py", "--port", port.toString())
            .redirectErrorStream(true).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val line = BufferedReader(InputStreamReader(process.inputStream)).readLine()
        check(line != null && line.startsWith("listening")) { "authorizer stand-in did not start: $line" }
        val url = "https://localhost:$port"
        for (environment in listOf("production", "sandbox")) {
            for (endpoint in EndpointType.values()) {
                System.setProperty("stone.v1.transport.$environment.${endpoint.id}", "$url/${endpoint.id}")
            }
        }
        base = url
        return url
    }

}
