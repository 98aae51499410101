/*
 * Base receipt that InstantPaymentOrderReceipt extends; it is open and not a data class, so two
 * receipts with equal fields are not equal and there is no copy. Its nested Transaction and
 * Customer are data classes compared by value.
 */
package br.com.calnolio.sdk.android.invoice.domain.model.response

import java.util.Date

/** An order's receipt; the card and instant-payment receipts add what was paid with. */
open class PaymentOrderReceipt(
    val id: String,
    val status: TransactionStatusEnum,
    val createdAt: Date,
    val expiresAt: Date,
    val transaction: Transaction,
    val paymentType: String
) {
    data class Transaction(
        val amount: Long,
        val currency: String,
        val referenceKey: String?,
        val walletProviderId: String?,
        val walletProviderName: String?
    )

    data class Customer(
        val accountholderName: String?,
        val accountholderNumber: String?,
        val walletProviderId: String?,
        val walletProviderName: String?
    )
}
