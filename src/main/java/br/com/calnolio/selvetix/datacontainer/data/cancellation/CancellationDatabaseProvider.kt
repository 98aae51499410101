/*
 * Content-provider backend for cancellations that routes URIs through a matcher accepting only the
 * cancellation path under the given authority. An insert turns ContentValues into a cancellation
 * entity. When a card balance is supplied, the entity is stored through the DAO's transactional
 * path, which also updates the related transaction's card. A query picks a DAO lookup from the
 * URI's query parameters, and update and delete always throw.
 */
package br.com.calnolio.selvetix.datacontainer.data.cancellation

import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import br.com.calnolio.selvetix.datacontainer.data.authorization.AuthorizationDao
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.DatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.UnsupportedOperationException
import br.com.calnolio.selvetix.datacontainer.data.transaction.TransactionDao

class CancellationDatabaseProvider(
    private val cancellationDao: CancellationDao,
    private val authorizationDao: AuthorizationDao,
    private val transactionDao: TransactionDao,
    private val authority: String
) : DatabaseProvider {

    /**
     * The matcher is built on first use. Only the exact path cancellation matches, so a path such
     * as cancellation/5 yields NO_MATCH and falls to the throwing branch.
     */
    private val uriMatcher by lazy {
        UriMatcher(UriMatcher.NO_MATCH).also {
            it.addURI(authority, "cancellation", CANCELLATION)
        }
    }

    override fun insert(uri: Uri, values: ContentValues): Uri {
        return when (uriMatcher.match(uri)) {
            CANCELLATION -> {
                val cardBalance = values.getAsString("cancellation_card_balance")
                val cancellation = values.contentValuesToCancellationEntityMapper()
                // The let block always yields a row id, so the elvis branch runs only when the
                // balance key is missing or null, and then the row gets a plain insert.
                val newId = cardBalance?.let {
                    cancellationDao.insertWithCardBalance(
                        authorizationDao,
                        transactionDao,
                        cancellation,
                        cardBalance
                    )
                } ?: cancellationDao.insert(cancellation)
                // For row id 42, the returned URI is the request URI with /42 appended.
                ContentUris.withAppendedId(uri, newId)
            }
            else -> throw UnsupportedOperationException(uri)
        }
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
        clientApplicationId: String
    ): Cursor {
        return when (uriMatcher.match(uri)) {
            CANCELLATION -> {
                // A non-numeric transaction_id makes toLong throw NumberFormatException.
                val transactionId = uri.getQueryParameter("transaction_id")?.toLong()
                val atk = uri.getQueryParameter("atk")

                // transaction_id takes precedence over atk: a URI carrying both is answered by
                // transaction, and one carrying neither throws.
                transactionId?.let {
                    cancellationDao.getCancellationsByTransactionId(transactionId)
                } ?: atk?.let {
                    cancellationDao.getCancellationsByAtk(atk)
                } ?: throw UnsupportedOperationException(uri)
            }
            else -> throw UnsupportedOperationException(uri)
        }
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        // Every update is rejected, whatever the URI.
        throw UnsupportedOperationException(uri)
    }

    override fun delete(
        uri: Uri,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        throw UnsupportedOperationException(uri)
    }

    companion object {
        private const val CANCELLATION = 1
    }
}
