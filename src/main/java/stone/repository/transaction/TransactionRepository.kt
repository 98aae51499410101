/*
 * Defines how the SDK keeps its transaction records: creating and updating transactions and PIX
 * payments, and changing their status. It also records reversal and probe needs and tries, and
 * reads transactions back by idFromBase or by column filters.
 */
package stone.repository.transaction

import stone.database.transaction.InstantPaymentObject
import stone.database.transaction.TransactionObject

/**
 * The SDK's transactions in the data container: writes, reversal and probe records, reads.
 */
interface TransactionRepository {
    fun updateInstantPayment(id: Long, instantPaymentObject: InstantPaymentObject): Boolean
    fun createInstantPayment(instantPaymentObject: InstantPaymentObject): Long
    fun createProbeRequiredIfNotExist(transaction: TransactionObject)
    fun probeRequest(transaction: TransactionObject)
    fun getProbeTryCount(transactionObject: TransactionObject): Int
    /**
     * Returns an Int id, whereas the data source's save returns a Long.
     */
    fun create(transactionObject: TransactionObject): Int
    fun update(transactionObject: TransactionObject)
    fun authorize(transactionObject: TransactionObject)
    fun cancel(transactionObject: TransactionObject)
    fun reversalRequest(transactionObject: TransactionObject)
    fun createReversalRequiredIfNotExist(transactionObject: TransactionObject)
    /**
     * Returns a plain Int, unlike the data source's nullable findLastId.
     */
    fun getLastTransactionId(): Int
    fun getAllTransactions(): List<TransactionObject>
    fun findTransactionById(idFromBase: Int): TransactionObject?
    fun findTransactionByFilter(filters: Map<String, String>): List<TransactionObject>
    fun getAllTransactionsOrderByIdDesc(): List<TransactionObject>?
    fun getCandidateTransactionsToCancel(): List<TransactionObject>?
    fun getReversionTryCount(transactionObject: TransactionObject): Int
}
