/*
 * Turns the current row of a cursor from a joined transaction-and-invoice query into an
 * InstantPaymentTransactionQuery. Each column is looked up by name, so the query that produced the
 * cursor may list its columns in any order but must include all eighteen read here; the
 * instant-payment queries in TransactionDataResolver select exactly this set. The cursor is never
 * moved here, so the caller must place it on each row before calling the mapper.
 */
package br.com.calnolio.selvetix.datacontainer.api.transaction.resolver

import android.database.Cursor

import br.com.calnolio.selvetix.datacontainer.api.resolver.toDate
import br.com.calnolio.selvetix.datacontainer.api.resolver.toDateNullSafe
import br.com.calnolio.selvetix.datacontainer.api.transaction.InstantPaymentTransactionQuery

/**
 * Columns are fetched by name through getColumnIndex, which gives -1 for a name the cursor lacks.
 * Ids are read as longs and the amount as a string. transaction_date_time and invoice_created_at
 * go through toDate, while the two instant-payment timestamps go through toDateNullSafe. Each
 * local is then passed by name to the constructor.
 */
internal val instantPaymentTransactionQueryMapper: Cursor.() -> InstantPaymentTransactionQuery = {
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

    InstantPaymentTransactionQuery(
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
    )
}
