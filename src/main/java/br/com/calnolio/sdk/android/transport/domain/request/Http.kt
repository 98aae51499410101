/*
 * Wraps ConnectionManager.execute as a Request for the executor, times each send and builds a
 * SendEvent from lastUrl. Completion forwards any Response with its status, not only 2xx ones; a
 * failure goes to onAbort when wasDisconnected is true, otherwise to onError with a null status.
 */
package br.com.calnolio.sdk.android.transport.domain.request

import br.com.calnolio.sdk.android.commons.analytics.transport.SendEvent
import br.com.calnolio.sdk.android.infrastructure.http.client.HttpClientExecutor
import br.com.calnolio.sdk.android.infrastructure.http.client.impl.AsyncHttpClientExecutor
import br.com.calnolio.sdk.android.infrastructure.http.request.Request
import br.com.calnolio.sdk.android.infrastructure.http.response.Response
import br.com.calnolio.sdk.android.transport.domain.connection.ConnectionManager
import br.com.calnolio.sdk.android.transport.domain.request.contract.HttpContract

/**
 * Requests to one endpoint, sent one after another on the executor's thread. disconnect() cancels
 * the request in flight, which then ends in onAbort instead of onError.
 */
class Http(
    private val connectionManager: ConnectionManager,
    private val executor: HttpClientExecutor = AsyncHttpClientExecutor()
) : HttpContract {

    override fun send(
        body: String?,
        query: Map<String, String>,
        headers: Map<String, String>,
        onComplete: (Response, SendEvent) -> Unit,
        onError: (Throwable, SendEvent) -> Unit,
        onAbort: () -> Unit
    ) {
        // Taken when send is called, so the elapsed time includes any wait on the executor before
        // the request runs.
        val start = System.currentTimeMillis()
        // Reads lastUrl when the callback runs, so it names the host last tried, fallback
        // included; it is empty if no request was ever built.
        fun event(status: Int?) = SendEvent(connectionManager.lastUrl, status, System.currentTimeMillis() - start)
        executor.send(
            request = object : Request {
                // Runs on the executor's thread; any fallback attempt happens inside this call.
                override fun execute(): Response = connectionManager.execute(body, query, headers)
            },
            onStart = {},
            onComplete = { onComplete(it, event(it.status)) },
            onError = { if (connectionManager.wasDisconnected()) onAbort() else onError(it, event(null)) },
            onFinally = {}
        )
    }

    /**
     * No effect before the first request, since there is no call yet to cancel.
     */
    fun disconnect() {
        connectionManager.disconnect()
    }
}
