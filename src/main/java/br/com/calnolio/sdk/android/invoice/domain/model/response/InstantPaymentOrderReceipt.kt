/*
 * Extends PaymentOrderReceipt, passing its six shared fields up and adding customer and
 * instant-payment data; it is a plain class, so receipts compare by identity while
 * InstantPaymentData compares by value.
 */
package br.com.calnolio.sdk.android.invoice.domain.model.response

import java.util.Date

/** Receipt of an order paid by instant payment; the customer may be unknown. */
class InstantPaymentOrderReceipt(
    id: String,
    status: TransactionStatusEnum,
    createdAt: Date,
    expiresAt: Date,
    transaction: Transaction,
    val customer: Customer?,
    val instantPaymentData: InstantPaymentData,
    paymentType: String
) : PaymentOrderReceipt(id, status, createdAt, expiresAt, transaction, paymentType) {

    data class InstantPaymentData(
        val id: String,
        val refusedAt: Date?,
        val approvedAt: Date?,
        val createdAt: Date?,
        val accountId: String?,
        val amount: Long,
        val fee: Long?
    )
}
