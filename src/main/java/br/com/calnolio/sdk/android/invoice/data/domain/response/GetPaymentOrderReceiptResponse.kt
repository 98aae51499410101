/*
 * Gson target for an order's receipt. Its nested Transaction, Customer and InstantPayment mirror
 * PaymentOrderReceipt.Transaction, PaymentOrderReceipt.Customer and
 * InstantPaymentOrderReceipt.InstantPaymentData field by field but are separate classes, so a
 * change on one side must be matched on the other. Nothing here makes only one of cardPayment and
 * instantPayment filled.
 */
package br.com.calnolio.sdk.android.invoice.data.domain.response

import br.com.calnolio.sdk.android.invoice.domain.model.response.TransactionStatusEnum
import java.util.Date

/** An order's receipt as the server gives it (read with Gson). */
data class GetPaymentOrderReceiptResponse(
    val id: String,
    val status: TransactionStatusEnum,
    val createdAt: Date,
    val expiresAt: Date,
    val transaction: Transaction,
    val paymentType: String?,
    val customer: Customer?,
    val cardPayment: CardPaymentInfoResponse?,
    val instantPayment: InstantPayment?
) {
    /**
     * Amount is a Long and currency a string here, while CreatePaymentOrderRequest sends currency
     * as a Short.
     */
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

    /**
     * Gson fills fields by reflection, so a non-null property such as id can still hold null when
     * the JSON lacks it.
     */
    data class InstantPayment(
        val id: String,
        val refusedAt: Date?,
        val approvedAt: Date?,
        val createdAt: Date?,
        val accountId: String?,
        val amount: Long,
        val fee: Long?
    )
}
