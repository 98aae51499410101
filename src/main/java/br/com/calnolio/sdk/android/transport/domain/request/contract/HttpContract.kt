package br.com.calnolio.sdk.android.transport.domain.request.contract

import br.com.calnolio.sdk.android.commons.analytics.transport.SendEvent
import br.com.calnolio.sdk.android.infrastructure.http.response.Response

interface HttpContract {
    /** Posts body (a GET when it is null); the callbacks run on the HTTP thread. */
    fun send(
        body: String? = null,
        query: Map<String, String> = emptyMap(),
        headers: Map<String, String> = emptyMap(),
        onComplete: (Response, SendEvent) -> Unit,
        onError: (Throwable, SendEvent) -> Unit,
        onAbort: () -> Unit = {}
    )
}
