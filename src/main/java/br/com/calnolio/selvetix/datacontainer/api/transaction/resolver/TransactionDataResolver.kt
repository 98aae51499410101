/*
 * Implements TransactionApi by turning each call into a request on a ContentProviderResolver,
 * addressed by a relative path such as transaction/, detailed_transaction/ or
 * transaction/complex/. Writes pass content values from transactionCommandMapper or
 * cardCommandMapper and report success from the affected-row count. Simple reads build a Filter of
 * projection, selection and arguments and map rows with transactionQueryMapper or
 * detailedTransactionQueryMapper. The instant-payment and QR-code reads instead send full SQL to
 * complexQuery and map rows with the cursor mappers. The class holds no state beyond the resolver,
 * so its calls need no particular order.
 */
package br.com.calnolio.selvetix.datacontainer.api.transaction.resolver

import android.os.RemoteException

import br.com.calnolio.selvetix.datacontainer.api.filter.Filter
import br.com.calnolio.selvetix.datacontainer.api.resolver.ContentProviderResolver
import br.com.calnolio.selvetix.datacontainer.api.resolver.format
import br.com.calnolio.selvetix.datacontainer.api.resolver.toMap
import br.com.calnolio.selvetix.datacontainer.api.transaction.Card
import br.com.calnolio.selvetix.datacontainer.api.transaction.CardCommand
import br.com.calnolio.selvetix.datacontainer.api.transaction.DetailedTransactionQuery
import br.com.calnolio.selvetix.datacontainer.api.transaction.InstantPaymentTransactionQuery
import br.com.calnolio.selvetix.datacontainer.api.transaction.QrCodeTransactionQuery
import br.com.calnolio.selvetix.datacontainer.api.transaction.Status
import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionApi
import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionCommand
import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionQuery
import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionType

import java.util.Date

class TransactionDataResolver internal constructor(
    private val contentProviderResolver: ContentProviderResolver,
) : TransactionApi {


    /**
     * Sends SEQ = id to transaction/configure/ and returns true only when the provider reports
     * exactly one changed row, so a count of 0 or of 2 both give false.
     */
    override fun configureInitialId(id: Long): Boolean =
        contentProviderResolver.update(
            path = "transaction/configure/",
            contentValues = mapOf("SEQ" to id)
        ) == 1

    /**
     * The command is converted by transactionCommandMapper inside insert, and the Long that insert
     * returns is passed back unchanged.
     */
    override fun saveTransaction(transaction: TransactionCommand): Long =
        contentProviderResolver.insert("transaction/",
            transaction,
            mapper = transactionCommandMapper)

    /**
     * Targets the row twice, by the id in the path and by the transaction_id = ? selection, and
     * returns true when at least one row was updated.
     */
    override fun updateTransaction(transactionId: Long, transaction: TransactionCommand) =
        contentProviderResolver.update(
            "transaction/$transactionId",
            transactionCommandMapper(transaction).toMap(),
            selection = "transaction_id = ?",
            selectionArgs = arrayOf(transactionId.toString())
        ) > 0

    /**
     * Unlike updateTransaction, this relies on the id in the path alone and passes no selection.
     * The Status value is put into the content values as it is.
     */
    override fun updateTransactionStatus(transactionId: Long, status: Status) =
        contentProviderResolver.update(
            "transaction/$transactionId",
            contentValues = mapOf("transaction_status" to status),
            selection = null,
            selectionArgs = null,
        ) > 0

    /**
     * Only the card fields produced by cardCommandMapper are written, scoped by path and selection
     * the same way as updateTransaction.
     */
    override fun updateTransactionCard(transactionId: Long, card: CardCommand) =
        contentProviderResolver.update(
            "transaction/$transactionId",
            cardCommandMapper(card).toMap(),
            selection = "transaction_id = ?",
            selectionArgs = arrayOf(transactionId.toString())) > 0

    /**
     * Uses the same request shape as updateTransactionStatus, with the status fixed to
     * Status.DENIED.
     */
    override fun offlineDenyTransaction(transactionId: Long) =
        contentProviderResolver.update(
            "transaction/$transactionId",
            contentValues = mapOf("transaction_status" to Status.DENIED),
            selection = null,
            selectionArgs = null) > 0

    /**
     * Returns null when no row matches the id; when several match, the first one the provider
     * returns wins.
     */
    override fun getTransaction(transactionId: Long): TransactionQuery? {
        val filter = Filter(
            columnsProjection = TransactionContract.Transaction.columnsProjection,
            selection = "transaction_id = ?",
            selectionArgs = arrayOf(transactionId.toString())
        )

        return contentProviderResolver.query(
            "transaction/",
            filter,
            transactionQueryMapper
        ).firstOrNull()
    }

    /**
     * A null filter sends no projection or selection, so every row the provider exposes at
     * transaction/ is mapped.
     */
    override fun getAllTransactions(): List<TransactionQuery> =
        contentProviderResolver.query(
            "transaction/",
            filter = null,
            mapper = transactionQueryMapper
        )

    /**
     * Reads detailed_transaction/ with the DetailedTransaction projection and returns null when
     * nothing matches.
     */
    @Deprecated("Unsupported Resource Path")
    override fun getDetailedTransaction(transactionId: Long): DetailedTransactionQuery? {
        val filter = Filter(
            columnsProjection = TransactionContract.DetailedTransaction.columnsProjection,
            selection = "transaction_id = ?",
            selectionArgs = arrayOf(transactionId.toString())
        )

        return contentProviderResolver.query(
            "detailed_transaction/",
            filter,
            mapper = detailedTransactionQueryMapper
        ).firstOrNull()
    }

    @Deprecated("Unsupported Resource Path")
    override fun getAllDetailedTransactions(): List<DetailedTransactionQuery> =
        contentProviderResolver.query("detailed_transaction/", null, detailedTransactionQueryMapper)

    /**
     * SQL BETWEEN is inclusive at both ends. The bounds are the format() strings of the two dates,
     * and they are compared against transaction_date_time as stored.
     */
    override fun getAllTransactionsBetweenDates(dateStart: Date, dateEnd: Date): List<TransactionQuery> {
        val filter = Filter(
            columnsProjection = TransactionContract.Transaction.columnsProjection,
            selection = "transaction_date_time BETWEEN ? AND ?",
            selectionArgs = arrayOf(dateStart.format(), dateEnd.format())
        )

        return contentProviderResolver.query("transaction/", filter, mapper = transactionQueryMapper)
    }

    /**
     * The caller's Filter is passed through as is, so the caller controls projection, selection
     * and arguments.
     */
    override fun getTransactionsByFilter(filter: Filter): List<TransactionQuery> =
        contentProviderResolver.query("transaction/", filter, transactionQueryMapper)

    /**
     * Works like getTransactionsByFilter, but against detailed_transaction/ and with
     * detailedTransactionQueryMapper.
     */
    @Deprecated("Unsupported Resource Path")
    override fun getDetailedTransactionsByFilter(filter: Filter): List<DetailedTransactionQuery> =
        contentProviderResolver.query("detailed_transaction/", filter, detailedTransactionQueryMapper)

    /**
     * Fetches every detailed row and takes the last one in the provider's order; last() throws
     * NoSuchElementException when the list is empty.
     */
    @Deprecated("Unsupported Resource Path")
    override fun getLastDetailedTransaction(): DetailedTransactionQuery {
        val query = contentProviderResolver.query("detailed_transaction/", null, detailedTransactionQueryMapper)
        return query.last()
    }

    @Throws(RemoteException::class)
    override fun countApprovedPixTransactions(startDate: Date, endDate: Date): Long {
        // The status and the formatted dates are written into the SQL text itself rather than
        // passed as arguments. The inner join drops transactions that have no invoice row, and the
        // time window is tested on instant_payment_approved_at, not on the transaction date.
        val query = """
        SELECT
            COUNT(*) AS ${TransactionContract.Generic.COUNTER}
        FROM invoices AS i
            JOIN transactions AS t
                ON i.invoice_transaction_id = t.transaction_id
        WHERE
            t.transaction_status = '${Status.APPROVED}'
            AND i.invoice_payment_type = 'PIX'
            AND i.instant_payment_approved_at 
                BETWEEN 
                    '${startDate.format()}' 
                    AND '${endDate.format()}'
        """
        val result = contentProviderResolver.complexQuery("transaction/complex/", query, countRowsMapper)
        // COUNT(*) without GROUP BY returns one row even when nothing matches, so first() gets a
        // value such as 0 instead of throwing on an empty list.
        return result.first()
    }

    @Throws(RemoteException::class)
    override fun getApprovedPixTransactions(startDate: Date, endDate: Date, max: Int): List<InstantPaymentTransactionQuery> {
        // Selects exactly the eighteen columns that instantPaymentTransactionQueryMapper reads.
        // Rows are filtered on approval time but sorted newest first by transaction_date_time and
        // then cut at max rows; for example, max = 10 with 25 matches returns the 10 latest
        // transactions.
        val query = """
        SELECT
            transaction_id,
            transaction_itk,
            transaction_order_id,
            transaction_status,
            transaction_date_time,
            invoice_id,
            invoice_payment_order_id,
            invoice_payment_type,
            invoice_wallet_provider_id,
            invoice_wallet_provider_name,
            invoice_amount,
            invoice_created_at,
            customer_wallet_provider_id,
            customer_wallet_provider_name,
            customer_accountholder_number,
            customer_accountholder_name,
            instant_payment_approved_at,
            instant_payment_refused_at
        FROM transactions AS t
            JOIN invoices AS i
                ON t.transaction_id = i.invoice_transaction_id
        WHERE
            t.transaction_status = '${Status.APPROVED}'
            AND i.invoice_payment_type = 'PIX'
            AND i.instant_payment_approved_at 
                BETWEEN 
                    '${startDate.format()}' 
                    AND '${endDate.format()}'
        ORDER BY transaction_date_time DESC
        LIMIT $max
        """
        return contentProviderResolver.complexQuery("transaction/complex/", query, instantPaymentTransactionQueryMapper)
    }

    @Throws(RemoteException::class)
    override fun getPendingInstantPaymentTransactions(): List<InstantPaymentTransactionQuery> {
        // Picks QR-code entries of instant-payment type that are still in PENDING_REVERSAL, with
        // no date bound and no LIMIT. The inner join keeps only those that have an invoice.
        val query = """
        SELECT
            transaction_id,
            transaction_itk,
            transaction_order_id,
            transaction_status,
            transaction_date_time,
            invoice_id,
            invoice_payment_order_id,
            invoice_payment_type,
            invoice_wallet_provider_id,
            invoice_wallet_provider_name,
            invoice_amount,
            invoice_created_at,
            customer_wallet_provider_id,
            customer_wallet_provider_name,
            customer_accountholder_number,
            customer_accountholder_name,
            instant_payment_approved_at,
            instant_payment_refused_at
        FROM transactions AS t
            JOIN invoices AS i
                ON t.transaction_id = i.invoice_transaction_id
        WHERE
            t.transaction_status = '${Status.PENDING_REVERSAL}'
            AND t.transaction_card_transaction_type = '${TransactionType.INSTANT_PAYMENT}'
            AND t.transaction_card_entry_mode = '${Card.EntryMode.QR_CODE}'
        ORDER BY transaction_date_time DESC
        """
        return contentProviderResolver.complexQuery("transaction/complex/", query, instantPaymentTransactionQueryMapper)
    }

    @Throws(RemoteException::class)
    override fun deleteTransactionsBeforeDate(date: Date): Int {
        // Only the selection is set, and <= makes the cut-off inclusive, so a transaction stamped
        // exactly at date is also deleted.
        val filter = Filter(
            selection = "transaction_date_time <= ?",
            selectionArgs = arrayOf(date.format())
        )

        // A provider that throws UnsupportedOperationException yields -1, which keeps that case
        // apart from 0 rows deleted; a RemoteException still propagates to the caller.
        return try {
            contentProviderResolver.delete("transaction/", filter)
        } catch (uoe: UnsupportedOperationException) {
            // the provider does not support deletion
            -1
        }
    }

    @Throws(RemoteException::class)
    override fun getPendingQrCodeCardPaymentTransactions(): List<QrCodeTransactionQuery> {
        // Mirrors getPendingInstantPaymentTransactions but keeps card types other than
        // INSTANT_PAYMENT, and it also selects transaction_card_transaction_type for
        // qrCodeTransactionQueryMapper. In SQL, <> is never true for a NULL value, so rows whose
        // transaction_card_transaction_type is NULL are left out.
        val query = """
        SELECT
            transaction_id,
            transaction_itk,
            transaction_order_id,
            transaction_status,
            transaction_date_time,
            transaction_card_transaction_type,
            invoice_id,
            invoice_payment_order_id,
            invoice_payment_type,
            invoice_wallet_provider_id,
            invoice_wallet_provider_name,
            invoice_amount,
            invoice_created_at,
            customer_wallet_provider_id,
            customer_wallet_provider_name,
            customer_accountholder_number,
            customer_accountholder_name,
            instant_payment_approved_at,
            instant_payment_refused_at
        FROM transactions AS t
            JOIN invoices AS i
                ON t.transaction_id = i.invoice_transaction_id
        WHERE
            t.transaction_status = '${Status.PENDING_REVERSAL}'
            AND t.transaction_card_transaction_type <> '${TransactionType.INSTANT_PAYMENT}'
            AND t.transaction_card_entry_mode = '${Card.EntryMode.QR_CODE}'
        ORDER BY transaction_date_time DESC
        """
        return contentProviderResolver.complexQuery("transaction/complex/", query, qrCodeTransactionQueryMapper)
    }

}
