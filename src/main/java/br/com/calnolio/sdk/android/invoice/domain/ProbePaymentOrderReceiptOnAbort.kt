/*
 * Traces each abort with its events before invoking the caller's abort callback. Any Exception
 * that callback throws is logged and swallowed, while Errors still propagate.
 */
package br.com.calnolio.sdk.android.invoice.domain

import br.com.calnolio.sdk.android.commons.analytics.transport.SendEvent

internal class ProbePaymentOrderReceiptOnAbort(
    private val onAbort: (List<SendEvent>) -> Unit
): (List<SendEvent>) -> Unit {

    override operator fun invoke(events: List<SendEvent>) {
        InvoiceApiImpl.logger.trace("onAbort(events = {})", events)
        try {
            onAbort(events)
        } catch (e: Exception) {
            InvoiceApiImpl.logger.error("Exception when onAbort ", e)
        }
    }

}
