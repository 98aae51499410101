package br.com.calnolio.sdk.android

import br.com.calnolio.sdk.android.transport.domain.di.TransportComponent
import br.com.calnolio.sdk.android.transport.domain.model.EndpointType
import br.com.calnolio.sdk.android.transport.domain.model.PriorityHost
import br.com.calnolio.sdk.android.transport.domain.model.PriorityHostFailureTypeEnum
import br.com.calnolio.sdk.android.transport.domain.repository.contract.PriorityHostRepository
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.ServerSocket

/** Test helper: starts the SDK servers' stand-in (stubs/authorizer) once and points the transport settings at it. */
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
        for (endpoint in EndpointType.values()) {
            System.setProperty("stone.v1.transport.production.${endpoint.id}", "$url/${endpoint.id}")
        }
        base = url
        return url
    }

    /** The configured address of an endpoint, as the transport gives it outside PHC. */
    fun hosts(endpoint: EndpointType): PriorityHostRepository = object : PriorityHostRepository {
        override fun getPriorityHost() = PriorityHost.URL(TransportComponent.transportConfigRepository.get(endpoint))
        override fun fallbackHost() = getPriorityHost()
        override fun onFailure(priorityHostFailureTypeEnum: PriorityHostFailureTypeEnum) {}
    }
}
