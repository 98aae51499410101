/*
 * Callback-based contract for running connection and request work; Http uses send, passing
 * ConnectionManager.execute as the Request and turning completion or failure into its own
 * callbacks.
 */
package br.com.calnolio.sdk.android.infrastructure.http.client

import br.com.calnolio.sdk.android.infrastructure.http.connection.Connection
import br.com.calnolio.sdk.android.infrastructure.http.request.Request
import br.com.calnolio.sdk.android.infrastructure.http.response.Response

interface HttpClientExecutor {
    fun connect(connection: Connection, onStart: () -> Unit, onComplete: () -> Unit, onError: (Throwable) -> Unit)
    fun disconnect(connection: Connection)
    fun send(request: Request, onStart: () -> Unit, onComplete: (Response) -> Unit, onError: (Throwable) -> Unit, onFinally: () -> Unit)
}
