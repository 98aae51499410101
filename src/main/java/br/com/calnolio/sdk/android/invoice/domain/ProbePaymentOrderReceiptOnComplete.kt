/*
 * Converts the final receipt response and hands it to the caller's completion callback along with
 * events held in a shared holder followed by this call's events. Conversion failures go to
 * onError.
 */
package br.com.calnolio.sdk.android.invoice.domain

import br.com.calnolio.sdk.android.commons.analytics.transport.SendEvent
import br.com.calnolio.sdk.android.invoice.data.domain.response.GetPaymentOrderReceiptResponse
import br.com.calnolio.sdk.android.invoice.domain.model.response.PaymentOrderReceipt
import br.com.calnolio.sdk.android.invoice.domain.model.response.toPaymentOrderReceipt
import kotlin.jvm.internal.Ref

internal class ProbePaymentOrderReceiptOnComplete(
    private val onComplete: (PaymentOrderReceipt, List<SendEvent>) -> Unit,
    private val changeEvents: Ref.ObjectRef<List<SendEvent>>,
    private val onError: (Throwable, List<SendEvent>) -> Unit
): (GetPaymentOrderReceiptResponse, List<SendEvent>) -> Unit {
    override operator fun invoke(response: GetPaymentOrderReceiptResponse, events: List<SendEvent>) {
        InvoiceApiImpl.logger.trace("onComplete(response = {}, events = {})", response, events)
        val receipt = try {
            response.toPaymentOrderReceipt()
        } catch (e: Exception) {
            // Gets only this call's events, not those in changeEvents.
            onError(e, events)
            return
        }
        try {
            // Held events come first: with [a, b] held and [c] passed, onComplete receives [a, b,
            // c].
            onComplete(receipt, changeEvents.element + events)
        } catch (e: Exception) {
            InvoiceApiImpl.logger.error("Exception when onChange ", e)
        }
    }
}
