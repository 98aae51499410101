/*
 * Wraps a caller's abort callback so each call is traced with its events, and any Exception the
 * callback throws is logged instead of reaching the caller.
 */
package br.com.calnolio.sdk.android.invoice.domain

import br.com.calnolio.sdk.android.commons.analytics.transport.SendEvent

internal class GetPaymentOrderReceiptOnAbort(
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
