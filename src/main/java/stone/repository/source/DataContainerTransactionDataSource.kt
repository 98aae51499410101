/*
 * Defines the data container's transaction store. It writes transactions and changes their status,
 * keyed by idFromBase, and stores PIX invoice rows. It also keeps per-transaction reversal and
 * probe records, whose counts serve as try counts.
 */
package stone.repository.source

import stone.database.transaction.InstantPaymentObject
import stone.database.transaction.TransactionObject

/**
 * The data container's transactions, PIX payments and reversal and probe records, by the
 * transaction's id there (idFromBase).
 */
interface DataContainerTransactionDataSource {
    fun updateInstantPayment(id: Long, instantPaymentObject: InstantPaymentObject): Boolean
    fun createInstantPayment(instantPaymentObject: InstantPaymentObject): Long
    fun existProbeRequiredPersistedWithThisTransactionId(transactionId: Int): Boolean
    fun probeRequired(transaction: TransactionObject)
    fun probeRequest(transaction: TransactionObject)
    /**
     * The number of probe requests recorded for this transaction id.
     */
    fun getProbeTryCount(transactionId: Int): Int
    fun existReversalRequiredPersistedWithThisTransactionId(transactionId: Int): Boolean
    fun reversalRequired(transaction: TransactionObject)
    fun reversalRequest(transaction: TransactionObject)
    /**
     * The number of reversal requests recorded for this transaction id.
     */
    fun getReversionTryCount(transactionId: Int): Int
    fun save(transaction: TransactionObject): Long
    fun update(transaction: TransactionObject)
    fun authorize(transaction: TransactionObject)
    fun cancel(transaction: TransactionObject)
    /**
     * Null when the store holds no transactions.
     */
    fun findLastId(): Int?
    fun findAll(): List<TransactionObject>
    fun findById(id: Int): TransactionObject?
    fun findByFilter(filters: Map<String, String>): List<TransactionObject>
    /**
     * Ordered by idFromBase, highest first.
     */
    fun findAllOrderByIdDesc(): List<TransactionObject>?
    fun getCandidateTransactionToCancel(): List<TransactionObject>?
}
