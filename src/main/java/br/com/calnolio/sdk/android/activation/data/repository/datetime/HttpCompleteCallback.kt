/*
 * Handles a finished server date-time HTTP response. It maps the body text through the repository
 * and passes the result to onComplete. Any throwable is logged and handed to onError, including
 * one thrown inside onComplete, so onError can run after onComplete has already started.
 */
package br.com.calnolio.sdk.android.activation.data.repository.datetime

import br.com.calnolio.sdk.android.activation.domain.model.datetime.response.DateTimeResponse
import br.com.calnolio.sdk.android.commons.analytics.transport.SendEvent
import br.com.calnolio.sdk.android.infrastructure.http.response.Response

internal class HttpCompleteCallback(
    private val onComplete: (DateTimeResponse) -> Unit,
    private val repository: ServerDateTimeRepository,
    private val onError: (Throwable) -> Unit
) : (Response, SendEvent) -> Unit {

    override fun invoke(response: Response, sendEvents: SendEvent) {
        try {
            ServerDateTimeRepository.logger.debug("sendEvents: {}", sendEvents)
            onComplete(repository.mapToResponse(response.contentString))
        } catch (throwable: Throwable) {
            ServerDateTimeRepository.logger.error("Error to get http response", throwable)
            onError(throwable)
        }
    }
}
