/*
 * Exposes the merchants table through a content-provider interface, mapping Uris to DAO calls.
 * "merchant/" addresses the whole table for listing, deleting everything, or inserting, where
 * insert goes through MerchantDao.insertOrUpdate so a repeated stone code overwrites instead of
 * duplicating. "merchant/<segment>" treats the segment as a stone code for lookup and delete.
 * Query results pass through decrypt on the merchant_sak column before they are returned, and
 * update is rejected.
 */
package br.com.calnolio.selvetix.datacontainer.data.merchant

import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri

import br.com.calnolio.selvetix.datacontainer.data.commom.decrypt
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.DatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.UnsupportedOperationException

internal class MerchantDatabaseProvider(
    private val merchantDao: MerchantDao,
    private val authority: String
) : DatabaseProvider {

    /**
     * "*" matches any text, so the single-merchant pattern accepts non-numeric stone codes.
     */
    private val uriMatcher: UriMatcher by lazy {
        val matcher = UriMatcher(UriMatcher.NO_MATCH)
        matcher.addURI(authority, "merchant/", MERCHANT)
        matcher.addURI(authority, "merchant/*", MERCHANT_WITH_ID)
        return@lazy matcher
    }

    /**
     * Only the collection Uri accepts inserts.
     */
    override fun insert(uri: Uri, values: ContentValues): Uri? {
        val id: Long

        when (uriMatcher.match(uri)) {
            MERCHANT -> {
                // Insert or overwrite by stone code; the returned value is the row id.
                id = merchantDao.insertOrUpdate(contentValuesToMerchantMapper(values))
            }
            else -> throw UnsupportedOperationException(uri)
        }

        // Appends the row id to the request Uri, e.g. id 7 on ".../merchant/" gives
        // ".../merchant/7".
        return ContentUris.withAppendedId(uri, id)
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
        clientApplicationId: String
    ): Cursor? {
        val outCursor: Cursor?

        when (uriMatcher.match(uri)) {
            MERCHANT -> {
                outCursor = merchantDao.getAllMerchant()
            }

            MERCHANT_WITH_ID -> {
                val merchantId = uri.lastPathSegment ?: return null

                // The last segment is matched against merchant_stone_code, not the primary key.
                outCursor = merchantDao.getMerchant(merchantId)
            }

            else -> {
                throw UnsupportedOperationException(uri)
            }
        }

        // A null cursor from the DAO is passed through as null.
        val cursor = outCursor ?: return null
        // The merchant_sak column is decrypted before the cursor reaches the caller.
        return cursor.decrypt("merchant_sak")
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        // Merchants cannot be updated here; every Uri is rejected.
        throw UnsupportedOperationException(uri)
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        // Returns the number of rows removed, 0 when the Uri carries no last segment.
        var rowsDeleted = 0

        when (uriMatcher.match(uri)) {
            MERCHANT -> {
                // Clears the entire table.
                rowsDeleted = merchantDao.deleteAll()
            }
            MERCHANT_WITH_ID -> {
                val merchantId = uri.lastPathSegment ?: return 0

                // Removes every row sharing the given stone code.
                rowsDeleted = merchantDao.deleteByStoneCode(merchantId)
            }
            else -> throw UnsupportedOperationException(uri)
        }

        return rowsDeleted
    }

    companion object {
        private const val MERCHANT = 1
        private const val MERCHANT_WITH_ID = 2
    }

}
