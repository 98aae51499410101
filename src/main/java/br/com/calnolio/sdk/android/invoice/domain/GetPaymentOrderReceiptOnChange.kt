/*
 * Converts a receipt response into a PaymentOrderReceipt and passes it with its events to the
 * caller's change callback. If conversion fails, onError gets the exception with the same events
 * and onChange is skipped.
 */
package br.com.calnolio.sdk.android.invoice.domain

import br.com.calnolio.sdk.android.commons.analytics.transport.SendEvent
import br.com.calnolio.sdk.android.invoice.data.domain.response.GetPaymentOrderReceiptResponse
import br.com.calnolio.sdk.android.invoice.domain.model.response.PaymentOrderReceipt
import br.com.calnolio.sdk.android.invoice.domain.model.response.toPaymentOrderReceipt

internal class GetPaymentOrderReceiptOnChange(
    private val onChange: (PaymentOrderReceipt, List<SendEvent>) -> Unit,
    private val onError: (Throwable, List<SendEvent>) -> Unit
): (GetPaymentOrderReceiptResponse, List<SendEvent>) -> Unit {
    override operator fun invoke(response: GetPaymentOrderReceiptResponse, events: List<SendEvent>) {
        InvoiceApiImpl.logger.trace("onChange(response = {}, events = {})", response, events)
        val receipt = try {
            response.toPaymentOrderReceipt()
        } catch(e: Exception) {
            onError(e, events)
            return
        }
        try {
            onChange(receipt, events)
        } catch (e: Exception) {
            InvoiceApiImpl.logger.error("Exception when onChange ", e)
        }
    }
}
