/*
 * Converts the final receipt response and passes it with its events to the caller's completion
 * callback. A conversion failure goes to onError instead, and exceptions from onComplete are
 * logged, not rethrown.
 */
package br.com.calnolio.sdk.android.invoice.domain

import br.com.calnolio.sdk.android.commons.analytics.transport.SendEvent
import br.com.calnolio.sdk.android.invoice.data.domain.response.GetPaymentOrderReceiptResponse
import br.com.calnolio.sdk.android.invoice.domain.model.response.PaymentOrderReceipt
import br.com.calnolio.sdk.android.invoice.domain.model.response.toPaymentOrderReceipt

internal class GetPaymentOrderReceiptOnComplete(
    private val onComplete: (PaymentOrderReceipt, List<SendEvent>) -> Unit,
    private val onError: (Throwable, List<SendEvent>) -> Unit
): (GetPaymentOrderReceiptResponse, List<SendEvent>) -> Unit {

    override operator fun invoke(response: GetPaymentOrderReceiptResponse, events: List<SendEvent>) {
        InvoiceApiImpl.logger.trace("onComplete(response = {}, events = {})", response, events)
        val receipt = try {
            response.toPaymentOrderReceipt()
        } catch (e: Exception) {
            onError(e, events)
            return
        }
        try {
            onComplete(receipt, events)
        } catch (e: Exception) {
            InvoiceApiImpl.logger.error("Exception when onChange ", e)
        }
    }

}
