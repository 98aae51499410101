/*
 * Runs connect, disconnect and send work on an executor and reports the results through callbacks.
 * With the default single-thread executor from SimpleThreadFactory, tasks run one at a time in
 * submission order, so a disconnect runs only after earlier queued connects and sends.
 */
package br.com.calnolio.sdk.android.infrastructure.http.client.impl

import br.com.calnolio.sdk.android.infrastructure.http.client.HttpClientExecutor
import br.com.calnolio.sdk.android.infrastructure.http.client.SimpleThreadFactory
import br.com.calnolio.sdk.android.infrastructure.http.connection.Connection
import br.com.calnolio.sdk.android.infrastructure.http.request.Request
import br.com.calnolio.sdk.android.infrastructure.http.response.Response
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class AsyncHttpClientExecutor(
    private val executor: Executor = Executors.newSingleThreadExecutor(SimpleThreadFactory())
) : HttpClientExecutor {

    /**
     * Every callback runs on the executor's thread. A throw from onStart or onComplete is also
     * routed to onError.
     */
    override fun connect(connection: Connection, onStart: () -> Unit, onComplete: () -> Unit, onError: (Throwable) -> Unit) {
        executor.execute {
            try {
                onStart()
                connection.connect()
                onComplete()
            } catch (e: Throwable) {
                onError(e)
            }
        }
    }

    /**
     * Any exception from disconnect is not caught here.
     */
    override fun disconnect(connection: Connection) {
        executor.execute { connection.disconnect() }
    }

    /**
     * onFinally runs after either onComplete or onError, even when one of those throws.
     */
    override fun send(request: Request, onStart: () -> Unit, onComplete: (Response) -> Unit, onError: (Throwable) -> Unit, onFinally: () -> Unit) {
        executor.execute {
            try {
                onStart()
                val response = request.execute()
                onComplete(response)
            } catch (e: Throwable) {
                onError(e)
            } finally {
                onFinally()
            }
        }
    }
}
