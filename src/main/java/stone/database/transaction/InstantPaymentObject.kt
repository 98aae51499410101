package stone.database.transaction

/**
 * A PIX payment order of a transaction: the order, its payment once made and the paying customer.
 */
class InstantPaymentObject(
    var paymentOrderId: String,
    var transactionId: Long,
    var paymentType: String,
    var amount: String?,
    var currency: String?,
    var walletProviderId: String?,
    var walletProviderName: String?,
    var createdAt: String?,
    var expiresAt: String?,
    var data: Payment?,
    var customer: Customer
) {
    class Payment(
        val id: String?,
        val amount: String?,
        val fee: String?,
        val createdAt: String?,
        val approvedAt: String?,
        val refusedAt: String?
    )

    class Customer(
        val accountholderName: String?,
        val accountholderNumber: String?,
        val walletProviderId: String?,
        val walletProviderName: String?
    )
}
