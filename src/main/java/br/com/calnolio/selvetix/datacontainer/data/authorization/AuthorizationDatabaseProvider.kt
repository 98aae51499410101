/*
 * Serves the authorizations table behind a single path. Inserts and queries work, while update and
 * delete always throw UnsupportedOperationException. clientApplicationId plays no part in any
 * call.
 */
package br.com.calnolio.selvetix.datacontainer.data.authorization

import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.DatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.UnsupportedOperationException
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.createSimpleSQLiteQuery
import br.com.calnolio.selvetix.datacontainer.data.transaction.TransactionDao

/**
 * Same shape as the cancellation provider: an insert with "authorization_card_balance" also
 * rewrites the card balance of the transaction; queries take transaction_id or atk, or a selection.
 */
class AuthorizationDatabaseProvider(
    private val authorizationDao: AuthorizationDao,
    private val transactionDao: TransactionDao,
    authority: String
) : DatabaseProvider {

    /**
     * AUTHORIZATION is the match code for the one path; every other URI gets NO_MATCH and is
     * refused.
     */
    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply { addURI(authority, "authorization/", AUTHORIZATION) }

    override fun insert(uri: Uri, values: ContentValues): Uri {
        if (uriMatcher.match(uri) != AUTHORIZATION) throw UnsupportedOperationException(uri)
        val cardBalance = values.getAsString("authorization_card_balance")
        val authorization = values.contentValuesToAuthorizationEntityMapper()
        // The balance is kept out of the entity; only its presence chooses insertWithCardBalance,
        // which also receives transactionDao, over the plain insert.
        val newId = cardBalance?.let { authorizationDao.insertWithCardBalance(transactionDao, authorization, it) }
            ?: authorizationDao.insert(authorization)
        // Answers with the request URI plus the new id as its last segment.
        return ContentUris.withAppendedId(uri, newId)
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
        clientApplicationId: String
    ): Cursor {
        if (uriMatcher.match(uri) != AUTHORIZATION) throw UnsupportedOperationException(uri)
        // A transaction_id that is not a number throws NumberFormatException.
        val transactionId = uri.getQueryParameter("transaction_id")?.toLong()
        val atk = uri.getQueryParameter("atk")
        // Lookup order is transaction_id first, then atk, then the raw selection on
        // authorizations. A step is passed over when its parameter is absent or its lookup yields
        // null, so a URI carrying both parameters is answered by the transaction id whenever that
        // lookup is non-null.
        return transactionId?.let { authorizationDao.getAuthorizationByTransactionId(it) }
            ?: atk?.let { authorizationDao.getAuthorizationByAtk(it) }
            ?: authorizationDao.getAuthorizationByQuery(
                createSimpleSQLiteQuery("authorizations", projection, selection, selectionArgs, sortOrder)
            )
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int =
        throw UnsupportedOperationException(uri)

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int =
        throw UnsupportedOperationException(uri)

    private companion object {
        const val AUTHORIZATION = 1
    }
}
