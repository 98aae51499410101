/*
 * Builds a QrCodeTransactionQuery from the current cursor row of a transaction joined with its
 * invoice. It reads the same eighteen columns as instantPaymentTransactionQueryMapper plus
 * transaction_card_transaction_type, so any query feeding it must select all nineteen names;
 * getPendingQrCodeCardPaymentTransactions selects exactly that set. Like the other mapper, it only
 * reads the row the cursor already points at and leaves positioning to the caller.
 */
package br.com.calnolio.selvetix.datacontainer.api.transaction.resolver

import android.database.Cursor

import br.com.calnolio.selvetix.datacontainer.api.resolver.toDate
import br.com.calnolio.selvetix.datacontainer.api.resolver.toDateNullSafe
import br.com.calnolio.selvetix.datacontainer.api.transaction.QrCodeTransactionQuery

/**
 * Lookups are by column name, so the column order in the SELECT does not matter, while a missing
 * name yields index -1 from getColumnIndex. transaction_date_time and invoice_created_at go
 * through toDate, and the approval and refusal times go through toDateNullSafe. The card
 * transaction type is kept as a plain string.
 */
internal val qrCodeTransactionQueryMapper: Cursor.() -> QrCodeTransactionQuery = {
    val transactionId = getLong(getColumnIndex("transaction_id"))
    val itk = getString(getColumnIndex("transaction_itk"))
    val orderId = getString(getColumnIndex("transaction_order_id"))
    val status = getString(getColumnIndex("transaction_status"))
    val date = getString(getColumnIndex("transaction_date_time")).toDate()
    val paymentOrderId = getString(getColumnIndex("invoice_payment_order_id"))
    val paymentType = getString(getColumnIndex("invoice_payment_type"))
    val invoiceId = getLong(getColumnIndex("invoice_id"))
    val walletProviderId = getString(getColumnIndex("invoice_wallet_provider_id"))
    val walletProviderName = getString(getColumnIndex("invoice_wallet_provider_name"))
    val customerWalletProviderId = getString(getColumnIndex("customer_wallet_provider_id"))
    val customerWalletProviderName = getString(getColumnIndex("customer_wallet_provider_name"))
    val accountholderNumber = getString(getColumnIndex("customer_accountholder_number"))
    val accountholderName = getString(getColumnIndex("customer_accountholder_name"))
    val amount = getString(getColumnIndex("invoice_amount"))
    val createdAt = getString(getColumnIndex("invoice_created_at")).toDate()
    val approvedAt = getString(getColumnIndex("instant_payment_approved_at")).toDateNullSafe()
    val refusedAt = getString(getColumnIndex("instant_payment_refused_at")).toDateNullSafe()
    val transactionType = getString(getColumnIndex("transaction_card_transaction_type"))

    QrCodeTransactionQuery(
        transactionId = transactionId,
        itk = itk,
        orderId = orderId,
        status = status,
        transactionDate = date,
        invoiceId = invoiceId,
        paymentOrderId = paymentOrderId,
        paymentType = paymentType,
        walletProviderId = walletProviderId,
        walletProviderName = walletProviderName,
        walletCustomerId = customerWalletProviderId,
        walletCustomerName = customerWalletProviderName,
        walletCustomerAccountNumber = accountholderNumber,
        walletCustomerAccountName = accountholderName,
        amount = amount,
        createdAt = createdAt,
        approvedAt = approvedAt,
        refusedAt = refusedAt,
        transactionType = transactionType,
    )
}
