/*
 * Fetches the date and time from a server through an injectable Http and turns the JSON body into
 * a DateTimeResponse. getDateTime starts the request and hands HttpCompleteCallback the onComplete
 * callback, this repository and onError, while mapToResponse does the parsing.
 */
package br.com.calnolio.sdk.android.activation.data.repository.datetime

import br.com.calnolio.sdk.android.activation.di.ServerDateTimeHttpProvider
import br.com.calnolio.sdk.android.activation.domain.model.datetime.response.DateTimeResponse
import br.com.calnolio.sdk.android.transport.domain.request.Http
import com.google.gson.GsonBuilder
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/** Asks the date-time server for its date and time ({"dateTime": "...Z"}). */
class ServerDateTimeRepository(private val http: Http = ServerDateTimeHttpProvider()) {

    companion object {
        val logger: Logger = LoggerFactory.getLogger("ServerDateTimeRepository")
        /**
         * Pattern X reads the trailing zone, such as Z, and the three millisecond digits must be
         * present.
         */
        private val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX").create()
    }

    fun getDateTime(onComplete: (DateTimeResponse) -> Unit, onError: (Throwable) -> Unit) {
        http.send(
            onComplete = HttpCompleteCallback(onComplete, this, onError),
            onError = { throwable, _ -> onError(throwable) }
        )
    }

    /**
     * Gson can leave the non-null dateTime field null, so the takeIf check throws here instead of
     * passing that object on.
     */
    fun mapToResponse(content: String): DateTimeResponse =
        gson.fromJson(content, DateTimeResponse::class.java)?.takeIf { it.dateTime != null }
            ?: throw IllegalArgumentException("No date and time in $content")
}
