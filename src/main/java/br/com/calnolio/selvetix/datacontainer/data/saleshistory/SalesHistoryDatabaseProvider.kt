/*
 * Serves sales history to a content provider as read-only data. query picks one of three read
 * paths from the URI, while insert, update and delete always throw. The plain path builds a query
 * on sales_history_view from the caller's projection, selection, arguments and sort order. The id
 * path reads one row by the numeric last path segment. The complex path runs the caller's
 * selection string as a complete raw SQL statement on the readable database.
 */
package br.com.calnolio.selvetix.datacontainer.data.saleshistory

import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import br.com.calnolio.selvetix.datacontainer.DataContainerDataBase
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.DatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.UnsupportedOperationException
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.createSimpleSQLiteQuery

class SalesHistoryDatabaseProvider(
    private val database: DataContainerDataBase,
    private val authority: String
) : DatabaseProvider {

    /**
     * Built on first use from the authority. The # wildcard matches only a numeric segment, so the
     * id branch receives digits.
     */
    private val uriMatcher by lazy {
        UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI(authority, "sales_history/", SALES_HISTORY)
            addURI(authority, "sales_history/#", SALES_HISTORY_WITH_ID)
            addURI(authority, "sales_history/complex/", SALES_HISTORY_COMPLEX)
            // This URI is registered but query has no branch for it, so matching it falls through
            // to the throwing else.
            addURI(authority, "sales_history/configure/", SALES_HISTORY_CONFIGURE_ID)
        }
    }

    // Don't support any CRUD operations to SalesHistory.
    // Can read only.
    override fun insert(uri: Uri, values: ContentValues): Uri? {
        throw UnsupportedOperationException(uri)
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
        clientApplicationId: String
    ): Cursor? {
        when (uriMatcher.match(uri)) {
            SALES_HISTORY -> {
                val query = createSimpleSQLiteQuery(
                    tableName = "sales_history_view",
                    projection = projection,
                    selection = selection,
                    selectionArgs = selectionArgs,
                    sortOrder = sortOrder
                )
                return database.salesHistoryDao()
                    .getSalesHistoryByQuery(query)
            }
            SALES_HISTORY_WITH_ID -> {
                // For sales_history/7 the segment is "7", which becomes 7L. A digit string beyond
                // the Long range would make toLong throw NumberFormatException.
                val id = uri.lastPathSegment?: return null
                return database.salesHistoryDao()
                    .getSalesHistoryById(id.toLong())
            }
            SALES_HISTORY_COMPLEX -> {
                // The selection is the entire SQL statement, with selectionArgs bound to its ?
                // placeholders. A null selection returns a null cursor instead of throwing.
                return database.openHelper
                    .readableDatabase
                    .query(selection ?: return null, selectionArgs ?: emptyArray())
            }
            else -> throw UnsupportedOperationException(uri)
        }
    }

    // Don't support any CRUD operations to SalesHistory.
    // Can read only.
    override fun update(
        uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?
    ): Int {
        throw UnsupportedOperationException(uri)
    }

    // Don't support any CRUD operations to SalesHistory.
    // Can read only.
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        throw UnsupportedOperationException(uri)
    }

    companion object {
        /**
         * The codes run from 1 to 4 and differ from UriMatcher.NO_MATCH (-1), so an unregistered
         * URI can never select a branch.
         */
        private const val SALES_HISTORY: Int = 1
        private const val SALES_HISTORY_WITH_ID: Int = SALES_HISTORY + 1
        private const val SALES_HISTORY_COMPLEX = SALES_HISTORY + 2
        private const val SALES_HISTORY_CONFIGURE_ID = SALES_HISTORY + 3
    }
}
