/*
 * Routes instant-payment, transaction, probe and reversal persistence to
 * DataContainerTransactionDataSource, and adds a trace log on each call. The merchant data source
 * is used only by create, to store sub-merchant data before the transaction itself is saved. The
 * two IfNotExist methods first ask the data source whether a record already exists for the
 * transaction's idFromBase, and they write only when none does. Try counts for probes and
 * reversals are also looked up by idFromBase. The class keeps no state of its own beyond the two
 * injected data sources and one shared logger.
 */
package stone.repository.transaction

import android.os.RemoteException
import stone.database.transaction.InstantPaymentObject
import stone.database.transaction.TransactionObject
import stone.logger.StoneLogger
import stone.repository.source.DataContainerMerchantDataSource
import stone.repository.source.DataContainerTransactionDataSource
import stone.utils.containsSubMerchantData

internal class TransactionRepositoryImpl(
    private val dataContainerTransactionDataSource: DataContainerTransactionDataSource,
    private val dataContainerMerchantDataSource: DataContainerMerchantDataSource
) : TransactionRepository {

    companion object {
        /**
         * Because it sits in the companion object, a single logger is shared by all instances.
         */
        private val logger = StoneLogger.getLogger("TransactionRepositoryImpl")
    }

    override fun updateInstantPayment(
        id: Long,
        instantPaymentObject: InstantPaymentObject
    ): Boolean {
        logger.trace("updateInstantPayment")
        // The data source's Boolean result is returned unchanged.
        return dataContainerTransactionDataSource.updateInstantPayment(id, instantPaymentObject)
    }

    override fun createInstantPayment(instantPaymentObject: InstantPaymentObject): Long {
        logger.trace("createInstantPayment")
        // Returns the identifier that the data source assigns to the new instant payment.
        return dataContainerTransactionDataSource.createInstantPayment(instantPaymentObject)
    }

    override fun createProbeRequiredIfNotExist(transaction: TransactionObject) {
        logger.trace("createProbeRequiredIfNotExist")
        // The check is keyed by idFromBase, so a second call for the same stored transaction finds
        // the record and writes nothing.
        if (!dataContainerTransactionDataSource.existProbeRequiredPersistedWithThisTransactionId(
                transaction.idFromBase
            )
        ) {
            dataContainerTransactionDataSource.probeRequired(transaction)
        }
    }

    override fun probeRequest(transaction: TransactionObject) {
        logger.trace("probeRequest")
        dataContainerTransactionDataSource.probeRequest(transaction)
    }

    override fun getProbeTryCount(transactionObject: TransactionObject): Int {
        // The placeholder logs the whole transaction object through its string form.
        logger.trace("getProbeTryCount(transactionObject = {})", transactionObject)
        val countProbe = dataContainerTransactionDataSource
            .getProbeTryCount(transactionObject.idFromBase)
        logger.trace("getProbeTryCount() = {}", countProbe)
        return countProbe
    }

    override fun create(transactionObject: TransactionObject): Int {
        logger.trace("create")
        // Sub-merchant data is saved only when containsSubMerchantData() is true, and it is saved
        // before the transaction row.
        if (transactionObject.containsSubMerchantData()) {
            dataContainerMerchantDataSource.saveSubMerchant(transactionObject)
        }
        // The identifier returned by save is converted with toInt() to match this method's Int
        // return type.
        return dataContainerTransactionDataSource.save(transactionObject).toInt()
    }

    override fun update(transactionObject: TransactionObject) {
        logger.trace("update")
        dataContainerTransactionDataSource.update(transactionObject)
    }

    override fun authorize(transactionObject: TransactionObject) {
        logger.trace("authorize")
        dataContainerTransactionDataSource.authorize(transactionObject)
    }

    override fun cancel(transactionObject: TransactionObject) {
        logger.trace("cancel")
        dataContainerTransactionDataSource.cancel(transactionObject)
    }

    override fun reversalRequest(transactionObject: TransactionObject) {
        logger.trace("reversalRequest")
        dataContainerTransactionDataSource.reversalRequest(transactionObject)
    }

    override fun createReversalRequiredIfNotExist(transactionObject: TransactionObject) {
        // This log line uses the name enableReversalIfNotExist rather than the method name, so
        // search the logs for that string.
        logger.trace("enableReversalIfNotExist")
        // As with probes, an existing reversal-required record for this idFromBase prevents
        // another one from being written.
        if (!dataContainerTransactionDataSource.existReversalRequiredPersistedWithThisTransactionId(
                transactionObject.idFromBase
            )
        ) {
            dataContainerTransactionDataSource.reversalRequired(transactionObject)
        }
    }

    /**
     * The annotation declares RemoteException for Java callers, since Kotlin does not enforce
     * checked exceptions.
     */
    @Throws(RemoteException::class)
    override fun getLastTransactionId(): Int {
        logger.trace("getLastTransactionId")
        val lastId = dataContainerTransactionDataSource.findLastId()
        // A null from findLastId becomes -1, so callers always receive a plain Int and must treat
        // -1 as having no id.
        return if (lastId != null) lastId else -1
    }

    override fun getAllTransactions(): List<TransactionObject> {
        logger.trace("getAllTransactions")
        return dataContainerTransactionDataSource.findAll()
    }

    override fun findTransactionById(idFromBase: Int): TransactionObject? {
        logger.trace("findTransactionById")
        // The result stays nullable, so callers must handle the case where the data source finds
        // no transaction for the id.
        return dataContainerTransactionDataSource.findById(idFromBase)
    }

    override fun findTransactionByFilter(filters: Map<String, String>): List<TransactionObject> {
        logger.trace("findTransactionByFilter")
        return dataContainerTransactionDataSource.findByFilter(filters)
    }

    override fun getAllTransactionsOrderByIdDesc(): List<TransactionObject>? {
        logger.trace("getAllTransactionsOrderByIdDesc")
        // The nullable list is passed through unchanged, so callers must treat null separately
        // from an empty list.
        return dataContainerTransactionDataSource.findAllOrderByIdDesc()
    }

    override fun getCandidateTransactionsToCancel(): List<TransactionObject>? {
        logger.trace("getCandidateTransactionsToCancel()")
        val candidatesTransactionsToCancel =
            dataContainerTransactionDataSource.getCandidateTransactionToCancel()
        logger.trace("getCandidateTransactionsToCancel() = {}", candidatesTransactionsToCancel)
        return candidatesTransactionsToCancel
    }

    override fun getReversionTryCount(transactionObject: TransactionObject): Int {
        logger.trace("getReversionTryCount(transactionObject = {})", transactionObject)
        // This mirrors getProbeTryCount, but reads the reversion counter for the same idFromBase.
        val countReversion = dataContainerTransactionDataSource
            .getReversionTryCount(transactionObject.idFromBase)
        logger.trace("getReversionTryCount() = {}", countReversion)
        return countReversion
    }
}
