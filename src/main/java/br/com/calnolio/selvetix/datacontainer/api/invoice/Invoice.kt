/*
 * Plain data holders. An invoice needs only its payment order id, transaction id and payment type;
 * amounts, dates, the payment and the customer may all be null.
 */
package br.com.calnolio.selvetix.datacontainer.api.invoice

/** An instant-payment invoice (PIX or wallet) of a transaction, with its payment and customer. */
data class Invoice(
    val paymentOrderId: String,
    val transactionId: Long,
    val paymentType: String,
    val amount: String?,
    val currency: String?,
    val walletProviderId: String?,
    val walletProviderName: String?,
    val createdAt: String?,
    val expiresAt: String?,
    val payment: InstantPayment?,
    val customer: Customer?
)

/**
 * Amounts and timestamps are kept as text and are not parsed.
 */
data class InstantPayment(
    val id: String?,
    val amount: String?,
    val fee: String?,
    val createdAt: String?,
    val approvedAt: String?,
    val refusedAt: String?
)

data class Customer(
    val accountholderName: String?,
    val accountholderNumber: String?,
    val walletProviderId: String?,
    val walletProviderName: String?
)
