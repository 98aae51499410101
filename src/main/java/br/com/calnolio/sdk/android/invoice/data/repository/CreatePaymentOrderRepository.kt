/*
 * Submits a payment-order creation request and turns the HTTP result into one of two callbacks.
 * createPaymentOrder serializes the request with Gson and hands it to Http.send with an
 * Authorization header. The transport's completion is routed through handleOnComplete, while
 * transport errors go straight to the caller's onError. handleOnComplete accepts the result only
 * when the HTTP response is successful and the decoded transactionStatus is CREATED. Every other
 * outcome becomes an exception passed to onError together with the SendEvent supplied by the
 * transport.
 */
package br.com.calnolio.sdk.android.invoice.data.repository

import br.com.calnolio.sdk.android.commons.analytics.transport.SendEvent
import br.com.calnolio.sdk.android.infrastructure.http.response.HttpStatusCodeException
import br.com.calnolio.sdk.android.infrastructure.http.response.Response
import br.com.calnolio.sdk.android.invoice.data.domain.request.CreatePaymentOrderRequest
import br.com.calnolio.sdk.android.invoice.data.domain.response.CreatePaymentOrderResponse
import br.com.calnolio.sdk.android.invoice.domain.exception.TransactionStatusException
import br.com.calnolio.sdk.android.invoice.domain.model.response.TransactionStatusEnum
import br.com.calnolio.sdk.android.transport.domain.request.Http
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import org.slf4j.LoggerFactory

internal class CreatePaymentOrderRepository(
    private val http: Http,
    private val gson: Gson
) {

    companion object {
        private val logger = LoggerFactory.getLogger("CreatePaymentOrderRepository")
        /**
         * Header name under which the caller's authorization value is sent; the value is passed as
         * given, with no prefix added here.
         */
        const val HEADER_AUTHORIZATION_KEY = "Authorization"
    }

    fun createPaymentOrder(
        authorization: String,
        createPaymentOrderRequest: CreatePaymentOrderRequest,
        onComplete: (response: CreatePaymentOrderResponse, sendEvent: SendEvent) -> Unit,
        onError: (error: Throwable, sendEvent: SendEvent) -> Unit
    ) {
        logger.trace("createPaymentOrder(paymentInfo = {}, onComplete = {}, onError = {})", createPaymentOrderRequest, onComplete, onError)

        // The request object is turned into a JSON string here, and the Http transport receives
        // only that string plus the headers.
        val request = gson.toJson(createPaymentOrderRequest)

        // The caller's callbacks are invoked from inside Http.send's callbacks, each receiving the
        // SendEvent that the transport supplied.
        http.send(
            request,
            headers = mapOf(HEADER_AUTHORIZATION_KEY to authorization),
            onComplete = { response, events ->
                handleOnComplete(response, events, onComplete, onError)
            },
            onError = { throwable, sendEvent ->
                onError(throwable, sendEvent)
            }
        )

        logger.trace("createPaymentOrder")
    }

    private fun handleOnComplete(
        response: Response,
        events: SendEvent,
        onComplete: (CreatePaymentOrderResponse, SendEvent) -> Unit,
        onError: (Throwable, SendEvent) -> Unit
    ) {
        if (response.isSuccessful) {

            try {
                val createPaymentOrderResponse = gson.fromJson(response.getContentString(), CreatePaymentOrderResponse::class.java)

                // A successful HTTP reply still counts as an error unless the body reports
                // CREATED. For example, a 200 whose status is FAILED yields a
                // TransactionStatusException carrying FAILED, and a missing errorMessage or
                // errorCode becomes an empty string.
                if (createPaymentOrderResponse.transactionStatus == TransactionStatusEnum.CREATED) {
                    onComplete(createPaymentOrderResponse, events)
                } else {
                    onError(
                        TransactionStatusException(
                            createPaymentOrderResponse.transactionStatus,
                            createPaymentOrderResponse.errorMessage ?: "",
                            createPaymentOrderResponse.errorCode ?: ""
                        ),
                        events
                    )
                }
            } catch (exception: NullPointerException) {
                // If Gson yields null, touching its fields throws a NullPointerException, which is
                // reported as an invalid-message error quoting the raw body text.
                onError(
                    IllegalArgumentException("Message was invalid! ${response.getContentString()}"),
                    events
                )
            } catch (exception: IllegalArgumentException) {
                onError(
                    IllegalArgumentException("Message was invalid! ${response.getContentString()}"),
                    events
                )
            } catch (exception: JsonSyntaxException) {
                // Malformed JSON is forwarded unchanged rather than wrapped.
                onError(exception, events)
            }
        } else {
            // Non-successful responses skip parsing entirely and carry only the status code.
            onError(
                HttpStatusCodeException(response.getStatus()),
                events
            )
        }
    }
}
