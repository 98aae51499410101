/*
 * Guards the caller's error callback: each call is traced with the error and its events, and an
 * Exception thrown by the callback is logged rather than propagated to the caller.
 */
package br.com.calnolio.sdk.android.invoice.domain

import br.com.calnolio.sdk.android.commons.analytics.transport.SendEvent

internal class GetPaymentOrderReceiptOnError(
    private val onError: (Throwable, List<SendEvent>) -> Unit
): (Throwable, List<SendEvent>) -> Unit {

    override operator fun invoke(error: Throwable, events: List<SendEvent>) {
        InvoiceApiImpl.logger.trace("onError(error = {}. events = {})", error, events)
        try {
            onError(error, events)
        } catch (e: Exception) {
            InvoiceApiImpl.logger.error("Exception when onError ", e)
        }
    }

}
