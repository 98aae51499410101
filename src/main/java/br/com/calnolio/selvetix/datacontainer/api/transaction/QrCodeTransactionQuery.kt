/*
 * Holds one transaction's values as an immutable data class, whose generated equals, hashCode and
 * copy cover every constructor property.
 */
package br.com.calnolio.selvetix.datacontainer.api.transaction

import java.util.Date

/**
 * Only the amount and the four dates may be null, so readers must handle their absence; the amount
 * is stored as text rather than a number.
 */
data class QrCodeTransactionQuery(
    val transactionId: Long,
    val itk: String,
    val orderId: String,
    val status: String,
    val transactionDate: Date?,
    val invoiceId: Long,
    val paymentOrderId: String,
    val paymentType: String,
    val walletProviderId: String,
    val walletProviderName: String,
    val walletCustomerId: String,
    val walletCustomerName: String,
    val walletCustomerAccountNumber: String,
    val walletCustomerAccountName: String,
    val amount: String?,
    val createdAt: Date?,
    val approvedAt: Date?,
    val refusedAt: Date?,
    val transactionType: String
)
