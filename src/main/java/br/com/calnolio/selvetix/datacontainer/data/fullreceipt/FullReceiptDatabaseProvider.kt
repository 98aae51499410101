/*
 * Serves read-only content-provider queries over the full_receipt table by mapping each incoming
 * Uri to one of two match codes and forwarding to the receipt DAO. A bare collection Uri runs a
 * query built from the caller's projection, selection and sort order, while a Uri ending in a
 * numeric segment fetches one receipt by id. Insert, update and delete are rejected for every Uri.
 */
package br.com.calnolio.selvetix.datacontainer.data.fullreceipt

import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri

import br.com.calnolio.selvetix.datacontainer.DataContainerDataBase
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.DatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.UnsupportedOperationException
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.createSimpleSQLiteQuery

internal class FullReceiptDatabaseProvider(
    private val database: DataContainerDataBase,
    private val authority: String
) : DatabaseProvider {

    /**
     * Built on first use because authority is a constructor value; "#" only matches a segment of
     * digits, so any other last segment falls to NO_MATCH.
     */
    private val uriMatcher: UriMatcher by lazy {
        val matcher = UriMatcher(UriMatcher.NO_MATCH)
        matcher.addURI(authority, "full_receipt/", FULL_RECEIPT)
        matcher.addURI(authority, "full_receipt/#", FULL_RECEIPT_WITH_ID)
        return@lazy matcher
    }

    /**
     * Receipts cannot be written through this provider; every Uri is rejected.
     */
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
        // Uris matching neither pattern throw instead of returning an empty cursor.
        return when (uriMatcher.match(uri)) {
            FULL_RECEIPT -> {
                // Caller-supplied projection, selection, arguments and sort order are passed
                // unchanged into a query against the full_receipt table.
                val query = createSimpleSQLiteQuery(
                    "full_receipt",
                    projection,
                    selection,
                    selectionArgs,
                    sortOrder
                )

                database.fullReceiptDao().getFullReceiptByQuery(query)
            }
            FULL_RECEIPT_WITH_ID -> {
                // A missing last segment yields a null cursor rather than an exception.
                val fullReceiptId = uri.lastPathSegment ?: return null

                // The "#" pattern guarantees the segment is digits before it is parsed as a Long
                // id.
                database.fullReceiptDao().getFullReceiptById(fullReceiptId.toLong())
            }
            else -> throw UnsupportedOperationException(uri)
        }
    }

    /**
     * Receipts cannot be updated; every Uri is rejected.
     */
    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        throw UnsupportedOperationException(uri)
    }

    /**
     * Receipts cannot be deleted; every Uri is rejected.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        throw UnsupportedOperationException(uri)
    }

    /**
     * Match codes returned by uriMatcher; NO_MATCH is the fallback for any other Uri.
     */
    companion object {
        private const val FULL_RECEIPT = 1
        private const val FULL_RECEIPT_WITH_ID = 2
    }

}
