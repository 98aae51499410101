/*
 * Polls a payment order's receipt status until it reaches a final state, is aborted, or a global
 * timeout fires. getPaymentOrderReceipt resets the per-run flags, stores the transaction id in the
 * shared idProvider, arms a one-shot timeout task and starts requestPolling from CREATED. Each
 * poll sends the last known status as a query. handleOnComplete then re-polls, reports a status
 * change or finishes, while handleOnError sleeps and retries. abort() sets the aborted flag,
 * cancels the timeout and disconnects the transport, so the next poll reports an abort. All run
 * state lives in instance fields, so starting a new run resets the flags and replaces the timer of
 * any earlier run.
 */
package br.com.calnolio.sdk.android.invoice.data.repository

import br.com.calnolio.sdk.android.commons.analytics.transport.SendEvent
import br.com.calnolio.sdk.android.commons.exceptions.http.ReadException
import br.com.calnolio.sdk.android.infrastructure.http.response.HttpStatusCodeException
import br.com.calnolio.sdk.android.infrastructure.http.response.Response
import br.com.calnolio.sdk.android.invoice.data.domain.response.GetPaymentOrderReceiptResponse
import br.com.calnolio.sdk.android.invoice.domain.exception.ExpiredException
import br.com.calnolio.sdk.android.invoice.domain.exception.FailedException
import br.com.calnolio.sdk.android.invoice.domain.model.response.TransactionStatusEnum
import br.com.calnolio.sdk.android.transport.domain.request.Http
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicReference
import org.slf4j.LoggerFactory

internal class GetPaymentOrderReceiptRepository(
    private val http: Http,
    private val gson: Gson,
    private val idProvider: AtomicReference<String>
) {

    companion object {
        private val logger = LoggerFactory.getLogger("GetPaymentOrderReceiptRepository")

        /**
         * Default overall limit for one polling run, counted from the start call and not per
         * request: 1000 * 60 * 2 = 120000 ms.
         */
        const val BUSINESS_TIMEOUT = 1000L * 60 * 2 // 2 minutes
        /**
         * Default pause in ms before retrying after a transport error; successful non-final polls
         * re-send without this pause.
         */
        const val BUSINESS_WAIT_TIMER = 5_000L

        const val HEADER_AUTHORIZATION_KEY = "Authorization"
        const val QUERY_CURRENT_STATUS = "current_status"
    }

    /**
     * Set by abort() and checked at the start of each poll, so a pending cycle stops instead of
     * sending again.
     */
    private var aborted = false
    /**
     * Set only by the timeout task, so the abort path can tell a timeout apart from a caller
     * abort.
     */
    private var timeout = false
    /**
     * Timeout task of the current run. It is assigned before the first poll, so handleOnComplete
     * can cancel it without an initialization check.
     */
    lateinit var timer: TimerTask
    private var waiting = BUSINESS_WAIT_TIMER

    fun getPaymentOrderReceipt(
        authorization: String,
        transactionId: String,
        onChange: (GetPaymentOrderReceiptResponse, List<SendEvent>) -> Unit,
        onComplete: (GetPaymentOrderReceiptResponse, List<SendEvent>) -> Unit,
        onAbort: (List<SendEvent>) -> Unit,
        onError: (Throwable, List<SendEvent>) -> Unit,
        timeoutTime: Long = BUSINESS_TIMEOUT,
        waitingTime: Long = BUSINESS_WAIT_TIMER
    ) {
        logger.trace("getPaymentOrderReceipt(transactionId = {}, onChange = {}, onComplete = {}, onError = {})", transactionId, onChange, onComplete, onError)

        // The flags are reset so an instance reused after an abort or a timeout can poll again.
        aborted = false
        timeout = false
        idProvider.set(transactionId)
        waiting = waitingTime

        val timeoutTimer = Timer()
        // Overriding cancel also cancels the owning Timer, so stopping the task on a final status
        // stops its background thread too.
        timer = object : TimerTask() {
            override fun run() {
                timeout = true
                // A timeout is handled as an abort with timeout set, and the abort callback below
                // then reports it as a ReadException instead of calling onAbort.
                abort()
            }

            override fun cancel(): Boolean {
                timeoutTimer.cancel()
                return super.cancel()
            }
        }
        timeoutTimer.schedule(timer, timeoutTime)

        requestPolling(
            TransactionStatusEnum.CREATED,
            authorization,
            onChange,
            onComplete,
            { events ->
                //Verify if aborted is while timeout
                if (timeout) {
                    onError(ReadException(Exception("Timeout")), events)
                } else {
                    onAbort(events)
                }
            },
            onError
        )

        logger.trace("getPaymentOrderReceipt")
    }

    fun abort() {
        logger.trace("abort()")
        // The flag is set before disconnecting, so any poll that starts afterwards sees it and
        // reports an abort rather than sending.
        aborted = true
        if (::timer.isInitialized) {
            timer.cancel()
        }
        http.disconnect()
        logger.trace("abort")
    }

    private fun requestPolling(
        currentStatus: TransactionStatusEnum,
        authorization: String,
        onChange: (GetPaymentOrderReceiptResponse, List<SendEvent>) -> Unit,
        onComplete: (GetPaymentOrderReceiptResponse, List<SendEvent>) -> Unit,
        onAbort: (List<SendEvent>) -> Unit,
        onError: (Throwable, List<SendEvent>) -> Unit,
        events: List<SendEvent> = listOf()
    ) {
        // Every poll cycle passes through this check, so the flag ends loops that would otherwise
        // keep re-polling from the success or retry paths.
        if (aborted) {
            logger.debug("Trying to poll on aborted operation, aborting...")
            onAbort(events)
            logger.debug("Aborted")
            return
        }

        // events gathers one SendEvent per completed or failed request across the whole run; for
        // example, after three polls the callbacks receive a list of three.
        http.send(
            query = mapOf(
                QUERY_CURRENT_STATUS to currentStatus.name
            ),
            headers = mapOf(
                HEADER_AUTHORIZATION_KEY to authorization
            ),
            onComplete = { response, event ->
                handleOnComplete(currentStatus, authorization, response, onChange, onComplete, onAbort, onError, events + event)
            },
            onError = { throwable, event ->
                handleOnError(throwable, currentStatus, authorization, onChange, onComplete, onAbort, onError, events + event)
            },
            onAbort = {
                onAbort(events)
            }
        )
    }

    private fun handleOnError(
        throwable: Throwable,
        currentStatus: TransactionStatusEnum,
        authorization: String,
        onChange: (GetPaymentOrderReceiptResponse, List<SendEvent>) -> Unit,
        onComplete: (GetPaymentOrderReceiptResponse, List<SendEvent>) -> Unit,
        onAbort: (List<SendEvent>) -> Unit,
        onError: (Throwable, List<SendEvent>) -> Unit,
        events: List<SendEvent>
    ) {
        logger.debug("throwable = {}, wait {}ms to polling", throwable, waiting)
        try {
            // Blocks the thread running this callback for waiting ms, then re-polls with the same
            // status. Transport errors are retried until a final status, an abort or the timeout.
            Thread.sleep(waiting)

            requestPolling(currentStatus, authorization, onChange, onComplete, onAbort, onError, events)
        } catch (e: InterruptedException) {
            // An interrupted wait ends the run through onAbort with the events gathered so far.
            logger.error("Thread was interrupted, handling abort")
            onAbort(events)
        }
    }

    private fun handleOnComplete(
        currentStatus: TransactionStatusEnum,
        authorization: String,
        response: Response,
        onChange: (GetPaymentOrderReceiptResponse, List<SendEvent>) -> Unit,
        onComplete: (GetPaymentOrderReceiptResponse, List<SendEvent>) -> Unit,
        onAbort: (List<SendEvent>) -> Unit,
        onError: (Throwable, List<SendEvent>) -> Unit,
        events: List<SendEvent>
    ) {
        if (response.isSuccessful) {
            try {
                val getPaymentOrderReceiptResponse = gson.fromJson(response.getContentString(), GetPaymentOrderReceiptResponse::class.java)

                when (getPaymentOrderReceiptResponse.status) {
                    TransactionStatusEnum.CREATED,
                    TransactionStatusEnum.RESERVED -> {
                        // onChange fires only on a transition. For example, polling with CREATED
                        // and receiving RESERVED calls onChange once; later polls send RESERVED,
                        // so repeated RESERVED replies stay silent.
                        if (getPaymentOrderReceiptResponse.status != currentStatus) {
                            onChange(getPaymentOrderReceiptResponse, events)
                        }

                        // Re-polls immediately, without the waiting pause; only an abort or the
                        // timeout ends a run that keeps getting CREATED or RESERVED.
                        requestPolling(getPaymentOrderReceiptResponse.status, authorization, onChange, onComplete, onAbort, onError, events)
                    }
                    TransactionStatusEnum.REFUNDED,
                    TransactionStatusEnum.PAID,
                    TransactionStatusEnum.REFUSED -> {
                        // Final statuses cancel the timeout first, so it cannot fire an abort
                        // after the result is delivered.
                        timer.cancel()
                        onComplete(getPaymentOrderReceiptResponse, events)
                    }
                    TransactionStatusEnum.FAILED -> {
                        timer.cancel()
                        onError(
                            FailedException(getPaymentOrderReceiptResponse.cardPayment?.message),
                            events
                        )
                    }
                    TransactionStatusEnum.EXPIRED -> {
                        timer.cancel()
                        onError(
                            ExpiredException(getPaymentOrderReceiptResponse.expiresAt),
                            events
                        )
                    }
                    else -> {
                        // Any other status is thrown here and caught just below, so it reaches
                        // onError as an invalid-message error.
                        throw IllegalArgumentException("Invalid value for this state!")
                    }
                }
            } catch (exception: NullPointerException) {
                // Parsing failures also stop the timeout and end the run with an error that quotes
                // the raw body.
                timer.cancel()
                onError(
                    IllegalArgumentException("Message was invalid! ${response.getContentString()}"),
                    events
                )
            } catch (exception: IllegalArgumentException) {
                timer.cancel()
                onError(
                    IllegalArgumentException("Message was invalid! ${response.getContentString()}"),
                    events
                )
            } catch (exception: JsonSyntaxException) {
                timer.cancel()
                onError(exception, events)
            }
        } else {
            // Unlike transport errors, a non-successful HTTP status is not retried; it ends the
            // run with the status code.
            timer.cancel()
            onError(
                HttpStatusCodeException(response.getStatus()),
                events
            )
        }
    }
}
