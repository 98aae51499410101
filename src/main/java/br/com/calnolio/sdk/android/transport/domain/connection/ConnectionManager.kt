/*
 * One OkHttp client is built lazily and reused; each execute records its call so disconnect can
 * cancel it, and its final URL so callers can report it. The fallback is tried only for an
 * IOException that was not a cancellation; an answer with any status, 4xx and 5xx included, counts
 * as reached and is returned as is.
 */
package br.com.calnolio.sdk.android.transport.domain.connection

import br.com.calnolio.sdk.android.infrastructure.http.connection.Connection
import br.com.calnolio.sdk.android.infrastructure.http.response.Response
import br.com.calnolio.sdk.android.transport.domain.connection.model.ConnectionData
import br.com.calnolio.sdk.android.transport.domain.model.PriorityHost
import br.com.calnolio.sdk.android.transport.domain.model.PriorityHostFailureTypeEnum
import br.com.calnolio.sdk.android.transport.domain.repository.contract.PriorityHostRepository
import okhttp3.Call
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import java.io.IOException

/**
 * Sends requests to the host that the repository puts first, with the connection's timeouts,
 * headers and queries. A request that cannot reach that host is reported to the repository and
 * sent once more to its fallback host. Every answer is also handed to responseCallback.
 */
class ConnectionManager(
    private val repository: PriorityHostRepository,
    private val connection: ConnectionData,
    private val responseCallback: ((Response) -> Unit)? = null
) : Connection {

    /**
     * Built once by connect, so the timeouts are fixed at the first connect.
     */
    private var client: OkHttpClient? = null

    /**
     * Volatile so a disconnect on another thread sees the call that execute stored.
     */
    @Volatile
    private var call: Call? = null

    /**
     * Set before the call runs, so after a failure it still holds the URL that was tried, queries
     * included; it stays empty until a request is built.
     */
    @Volatile
    var lastUrl: String = ""
        private set

    override fun connect() {
        if (client == null) {
            client = OkHttpClient.Builder()
                .connectTimeout(connection.connectTimeout.toLong(), connection.timeUnit)
                .readTimeout(connection.readTimeout.toLong(), connection.timeUnit)
                .build()
        }
    }

    /** Cancels the request in flight, if any. */
    override fun disconnect() {
        call?.cancel()
    }

    /**
     * False when no call exists yet; otherwise reflects the most recently stored call.
     */
    fun wasDisconnected(): Boolean = call?.isCanceled == true

    fun execute(body: String?, query: Map<String, String>, headers: Map<String, String>): Response {
        connect()
        val response = try {
            execute(repository.getPriorityHost(), body, query, headers)
        } catch (e: IOException) {
            // A cancelled call surfaces as an IOException; rethrowing keeps a disconnect from
            // being counted as a host failure and from starting the fallback.
            if (wasDisconnected()) throw e
            repository.onFailure(PriorityHostFailureTypeEnum.CONNECTION)
            // Tried once only; an IOException here goes to the caller.
            execute(repository.fallbackHost(), body, query, headers)
        }
        // Runs for an answer from either host, never when an exception escapes.
        responseCallback?.invoke(response)
        return response
    }

    private fun execute(host: PriorityHost, body: String?, query: Map<String, String>, headers: Map<String, String>): Response {
        val base = when (host) {
            is PriorityHost.URL -> host.url
            is PriorityHost.IP -> "https://${host.ip}:${host.port}${host.path}"
        }
        // An unparsable base also throws IOException, so on the priority host it leads to the
        // fallback too.
        val url = (HttpUrl.parse(base) ?: throw IOException("Invalid host address: $base")).newBuilder()
        (connection.queries + query).forEach { (key, value) -> url.addQueryParameter(key, value) }
        // With Kotlin map plus, a per-call header replaces a connection header of the same key.
        val allHeaders = connection.headers + headers
        val request = okhttp3.Request.Builder().url(url.build())
        allHeaders.forEach { (key, value) -> request.header(key, value) }
        // A null body leaves the builder's GET; any body, even an empty one, makes a POST.
        if (body != null) {
            // The Content-Type header decides the body's media type, application/xml when none is
            // set.
            request.post(RequestBody.create(MediaType.parse(allHeaders["Content-Type"] ?: "application/xml"), body))
        }
        val built = request.build()
        lastUrl = built.url().toString()
        val newCall = client!!.newCall(built)
        // Stored before the blocking execute so disconnect can cancel it while it waits.
        call = newCall
        // use closes the response after the body is read whole into a string, empty when there is
        // none.
        newCall.execute().use { return Response(it.code(), it.body()?.string().orEmpty()) }
    }
}
