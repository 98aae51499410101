/*
 * Declares the transaction operations callers work with. Saving returns a Long, each update and
 * the offline deny return a Boolean, and deleting before a date returns an Int. A lookup by id may
 * return null, while getLastDetailedTransaction never returns null. Queries go by id, by Filter or
 * by date range, with separate lists for approved PIX transactions (capped by max), pending
 * instant-payment transactions and pending QR-code card transactions.
 */
package br.com.calnolio.selvetix.datacontainer.api.transaction

import br.com.calnolio.selvetix.datacontainer.api.filter.Filter
import java.util.Date

interface TransactionApi {
    fun configureInitialId(id: Long): Boolean
    fun saveTransaction(transaction: TransactionCommand): Long
    fun updateTransaction(transactionId: Long, transaction: TransactionCommand): Boolean
    fun updateTransactionStatus(transactionId: Long, status: Status): Boolean
    fun updateTransactionCard(transactionId: Long, card: CardCommand): Boolean
    fun offlineDenyTransaction(transactionId: Long): Boolean
    fun getTransaction(transactionId: Long): TransactionQuery?
    fun getAllTransactions(): List<TransactionQuery>
    fun getDetailedTransaction(transactionId: Long): DetailedTransactionQuery?
    fun getAllDetailedTransactions(): List<DetailedTransactionQuery>
    fun getAllTransactionsBetweenDates(dateStart: Date, dateEnd: Date): List<TransactionQuery>
    fun getTransactionsByFilter(filter: Filter): List<TransactionQuery>
    fun getDetailedTransactionsByFilter(filter: Filter): List<DetailedTransactionQuery>
    fun getLastDetailedTransaction(): DetailedTransactionQuery
    fun countApprovedPixTransactions(startDate: Date, endDate: Date): Long
    fun getApprovedPixTransactions(startDate: Date, endDate: Date, max: Int): List<InstantPaymentTransactionQuery>
    fun getPendingInstantPaymentTransactions(): List<InstantPaymentTransactionQuery>
    fun deleteTransactionsBeforeDate(date: Date): Int
    fun getPendingQrCodeCardPaymentTransactions(): List<QrCodeTransactionQuery>
}
