/*
 * Maps the SDK's TransactionObject to and from the data container's content provider. Transactions
 * go through TransactionDataResolver, which works with transaction commands and queries. PIX
 * invoices and reversal and probe rows go straight to provider paths through the shared resolver,
 * as column maps turned into content values. Reversal and probe bookkeeping counts rows: a
 * required row marks that a reversal or probe is needed, and each request row is one try. Reads
 * rebuild TransactionObjects field by field in toTransactionObject.
 */
package stone.repository.source

import android.content.Context
import br.com.calnolio.selvetix.datacontainer.api.filter.Filter
import br.com.calnolio.selvetix.datacontainer.api.resolver.format
import br.com.calnolio.selvetix.datacontainer.api.resolver.toContentValues
import br.com.calnolio.selvetix.datacontainer.api.transaction.Status
import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionQuery
import br.com.calnolio.selvetix.datacontainer.api.transaction.resolver.TransactionDataResolver
import java.util.Date
import stone.application.enums.TransactionStatusEnum
import stone.database.transaction.InstantPaymentObject
import stone.database.transaction.TransactionObject
import stone.utils.GlobalInformations
import stone.utils.datacontainermapper.dataContainer
import stone.utils.datacontainermapper.toDataContainerDomain
import stone.utils.datacontainermapper.toInstalmentTransactionEnum
import stone.utils.datacontainermapper.toSdkEntryMode
import stone.utils.datacontainermapper.toSdkInstalmentType
import stone.utils.datacontainermapper.toSdkTransactionStatus
import stone.utils.datacontainermapper.toSdkTransactionType
import stone.utils.datacontainermapper.toTransactionCommand

/**
 * The SDK's transactions in the data container, through its client (TransactionDataResolver and the
 * provider's reversal, probe and invoice paths).
 */
internal class DataContainerTransactionDataSourceImpl(context: Context) : DataContainerTransactionDataSource {

    /**
     * One client serves both the raw provider paths used here and TransactionDataResolver, so
     * every call reaches the same provider.
     */
    private val resolver = context.dataContainer()
    private val transactions = TransactionDataResolver(resolver)

    /**
     * True when at least one row changed; the id appears both in the path and as the invoice_id
     * selection argument.
     */
    override fun updateInstantPayment(id: Long, instantPaymentObject: InstantPaymentObject): Boolean =
        resolver.update("invoice/$id", invoiceValues(instantPaymentObject), "invoice_id = ?", arrayOf(id.toString())) > 0

    /**
     * The converter lambda receives the same InstantPaymentObject and returns its invoice columns
     * as content values.
     */
    override fun createInstantPayment(instantPaymentObject: InstantPaymentObject): Long =
        resolver.insert("invoice/", instantPaymentObject) { invoiceValues(it).toContentValues() }

    /**
     * record inserts on every call, so avoiding a second probeRequired row depends on checking
     * this count first.
     */
    override fun existProbeRequiredPersistedWithThisTransactionId(transactionId: Int) =
        count("probeRequired/", "probe_required_transaction_id", transactionId) > 0

    override fun probeRequired(transaction: TransactionObject) = record("probeRequired/", "probe_required", transaction)

    override fun probeRequest(transaction: TransactionObject) = record("probeRequest/", "probe_request", transaction)

    /**
     * Each probeRequest call adds one row, so three recorded probe requests give a try count of 3.
     */
    override fun getProbeTryCount(transactionId: Int) = count("probeRequest/", "probe_request_transaction_id", transactionId)

    /**
     * Works like the probe check: record does not look for an existing reversalRequired row
     * itself.
     */
    override fun existReversalRequiredPersistedWithThisTransactionId(transactionId: Int) =
        count("reversalRequired/", "reversal_required_transaction_id", transactionId) > 0

    override fun reversalRequired(transaction: TransactionObject) = record("reversalRequired/", "reversal_required", transaction)

    override fun reversalRequest(transaction: TransactionObject) = record("reversalRequest/", "reversal_request", transaction)

    override fun getReversionTryCount(transactionId: Int) =
        count("reversalRequest/", "reversal_request_transaction_id", transactionId)

    /**
     * Returns whatever saveTransaction returns for the new command; the caller's idFromBase is not
     * filled in here.
     */
    override fun save(transaction: TransactionObject): Long = transactions.saveTransaction(transaction.toTransactionCommand())

    override fun update(transaction: TransactionObject) {
        // Targets the row by idFromBase, so the object must come from a save or a read that set
        // that id.
        transactions.updateTransaction(transaction.idFromBase.toLong(), transaction.toTransactionCommand())
    }

    override fun authorize(transaction: TransactionObject) {
        // Only the status column changes; no other field of the object is written.
        transactions.updateTransactionStatus(transaction.idFromBase.toLong(), Status.APPROVED)
    }

    override fun cancel(transaction: TransactionObject) {
        transactions.updateTransactionStatus(transaction.idFromBase.toLong(), Status.CANCELLED)
    }

    /**
     * Loads every transaction to find the largest transactionId; ids 3, 7 and 5 give 7, and an
     * empty store gives null.
     */
    override fun findLastId(): Int? = transactions.getAllTransactions().maxOfOrNull { it.transactionId.toInt() }

    override fun findAll() = transactions.getAllTransactions().map { it.toTransactionObject() }

    override fun findById(id: Int) = transactions.getTransaction(id.toLong())?.toTransactionObject()

    /**
     * Each map key becomes a column equality joined with AND, and the values are passed as
     * selection arguments. keys and values follow the same map order, so each ? lines up with its
     * value; for example, {a=1, b=2} gives "a = ? AND b = ?" with args [1, 2].
     */
    override fun findByFilter(filters: Map<String, String>) = transactions.getTransactionsByFilter(
        Filter(selection = filters.keys.joinToString(" AND ") { "$it = ?" }, selectionArgs = filters.values.toTypedArray())
    ).map { it.toTransactionObject() }

    /**
     * Sorts in memory after loading every transaction, highest idFromBase first.
     */
    override fun findAllOrderByIdDesc() = findAll().sortedByDescending { it.idFromBase }

    override fun getCandidateTransactionToCancel() =
        findAllOrderByIdDesc().filter { it.transactionStatus == TransactionStatusEnum.APPROVED }

    /**
     * The row mapper returns a constant 1 for each row, so only the number of matching rows is
     * used.
     */
    private fun count(path: String, column: String, transactionId: Int) =
        resolver.query(path, Filter(selection = "$column = ?", selectionArgs = arrayOf(transactionId.toString()))) { 1 }.size

    /** A reversal or probe row (required or request) of the transaction, stamped now. */
    private fun record(path: String, prefix: String, transaction: TransactionObject) {
        // Every row carries the transaction id and the current time, formatted by the data
        // container's Date.format.
        val values = mutableMapOf<String, Any?>(
            "${prefix}_transaction_id" to transaction.idFromBase.toLong(),
            "${prefix}_date_time" to Date().format()
        )
        // A prefix such as probe_required or reversal_required gets reason columns. A prefix such
        // as probe_request instead gets a status column, filled from the transaction status's
        // name.
        if (prefix.endsWith("required")) values += mapOf("${prefix}_reason" to "", "${prefix}_reason_code" to 0)
        else values["${prefix}_status"] = transaction.transactionStatus?.name ?: ""
        // The lambda turns the finished map into content values at insert time.
        resolver.insert(path, values) { it.toContentValues() }
    }

    /**
     * Converts to the data container's domain object first, then names every column. The payment
     * and customer columns are null when that part of the order is absent.
     */
    private fun invoiceValues(order: InstantPaymentObject) = with(order.toDataContainerDomain()) {
        mapOf(
            "invoice_transaction_id" to transactionId, "invoice_payment_order_id" to paymentOrderId,
            "invoice_payment_type" to paymentType, "invoice_amount" to amount, "invoice_currency" to currency,
            "invoice_wallet_provider_id" to walletProviderId, "invoice_wallet_provider_name" to walletProviderName,
            "invoice_created_at" to createdAt, "invoice_expires_at" to expiresAt,
            "instant_payment_id" to payment?.id, "instant_payment_amount" to payment?.amount,
            "instant_payment_fee" to payment?.fee, "instant_payment_created_at" to payment?.createdAt,
            "instant_payment_approved_at" to payment?.approvedAt, "instant_payment_refused_at" to payment?.refusedAt,
            "customer_accountholder_name" to customer?.accountholderName,
            "customer_accountholder_number" to customer?.accountholderNumber,
            "customer_wallet_provider_id" to customer?.walletProviderId,
            "customer_wallet_provider_name" to customer?.walletProviderName
        )
    }

    /**
     * Rebuilds the SDK object from one query row. Date and time both come from the single
     * dateTime, formatted with the SDK's date and hour patterns.
     */
    private fun TransactionQuery.toTransactionObject() = TransactionObject().also {
        it.idFromBase = transactionId.toInt()
        it.amount = amount
        it.initiatorTransactionKey = itk
        it.isCapture = isCaptured
        it.pinpadUsed = pINPadUsed
        it.instalmentTransaction = instalmentCount.toInstalmentTransactionEnum()
        it.instalmentType = instalmentType.toSdkInstalmentType()
        it.arcq = arqc
        it.date = GlobalInformations.FORMAT_DATE.format(dateTime)
        it.time = GlobalInformations.FORMAT_HOUR.format(dateTime)
        it.transactionReference = transactionReference
        // The status, entry mode and transaction type are matched by enum name through the mapper
        // functions.
        it.transactionStatus = status.name.toSdkTransactionStatus()
        // Qualifiers are stored as one ;-separated string, so "A;B" becomes {A, B}; a null column
        // gives an empty set.
        it.qualifiers = qualifier?.split(";")?.toSet() ?: emptySet()
        it.subMerchantRegisteredIdentifier = subMerchantRegisteredIdentifier
        it.aid = card.aid
        it.cardBrandId = card.cardBrandId
        it.cardBrandName = card.cardBrandName
        it.balance = card.balance
        it.cardHolderName = card.cardHolderName
        it.cardHolderNumber = card.cardHolderNumberWithLast4Numbers
        it.cne = card.cne
        it.appLabel = card.appLabel
        it.cvm = card.cvm
        it.entryMode = card.entryMode.name.toSdkEntryMode()
        it.typeOfTransactionEnum = card.transactionType.name.toSdkTransactionType()
        it.emailSent = card.cardHolder.email
        it.serviceCode = card.serviceCode
    }
}
