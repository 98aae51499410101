/*
 * Serves ReceiptDataSourceImpl's receipt images through content-provider calls, converting between
 * PNG bytes in ContentValues or cursor rows and the Bitmaps the data source works with. The URI
 * matcher decides which data-source call runs. update always throws, and delete works only on the
 * collection URI.
 */
package br.com.calnolio.selvetix.datacontainer.data.receipt

import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import br.com.calnolio.selvetix.datacontainer.api.receipt.ReceiptTypeEnum
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.DatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.UnsupportedOperationException
import br.com.calnolio.selvetix.datacontainer.data.receipt.model.Receipt
import java.io.ByteArrayOutputStream

/**
 * Receipt images (PNG): insert "receipt/" with receipt_type, receipt_id and receipt_image; query
 * "receipt/" lists the latest receipt of each type, "receipt/<TYPE>" and "receipt/<TYPE>/<id>" give
 * one with its image; delete "receipt/" removes them all.
 */
class ReceiptDatabaseProvider(private val dataSource: ReceiptDataSourceImpl, authority: String) : DatabaseProvider {

    /**
     * * matches exactly one segment, so "receipt/<TYPE>" is BY_TYPE and "receipt/<TYPE>/<id>" is
     * BY_TYPE_AND_ID. The type text is later passed to ReceiptTypeEnum.valueOf, which throws for a
     * name it does not know.
     */
    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
        addURI(authority, "receipt/", ALL)
        addURI(authority, "receipt/*", BY_TYPE)
        addURI(authority, "receipt/*/*", BY_TYPE_AND_ID)
    }

    override fun insert(uri: Uri, values: ContentValues): Uri? {
        if (uriMatcher.match(uri) != ALL) throw UnsupportedOperationException(uri)
        // The client's raw image bytes are decoded into a Bitmap here, before the data source sees
        // them.
        val image = values.getAsByteArray(IMAGE).let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        val id = values.getAsString(ID)
        // On success the result is the insert URI plus the receipt id, so ".../receipt/" with id
        // "abc" gives ".../receipt/abc"; null means the data source did not save it.
        val saved = dataSource.save(ReceiptTypeEnum.valueOf(values.getAsString(TYPE)), image, id)
        return if (saved) Uri.withAppendedPath(uri, id) else null
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
        clientApplicationId: String
    ): Cursor {
        // For these URIs segment 0 is "receipt", so index 1 holds the type and index 2 the id.
        val segments = uri.pathSegments
        val receipts = when (uriMatcher.match(uri)) {
            ALL -> dataSource.getReceiptAvailability()
            BY_TYPE -> listOf(dataSource.get(ReceiptTypeEnum.valueOf(segments[1])))
            BY_TYPE_AND_ID -> listOf(dataSource.get(ReceiptTypeEnum.valueOf(segments[1]), segments[2]))
            else -> throw UnsupportedOperationException(uri)
        }
        // Every row has the same three columns regardless of projection; the image cell is null
        // for a receipt without a Bitmap.
        return MatrixCursor(arrayOf(ID, TYPE, IMAGE)).apply {
            receipts.forEach { addRow(arrayOf(it.id, it.type.name, it.toPng())) }
        }
    }

    /**
     * The quality argument of 100 has no effect, since Bitmap.compress ignores quality for
     * lossless PNG.
     */
    private fun Receipt.toPng(): ByteArray? = image?.let {
        ByteArrayOutputStream().also { out -> it.compress(Bitmap.CompressFormat.PNG, 100, out) }.toByteArray()
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int =
        throw UnsupportedOperationException(uri)

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        if (uriMatcher.match(uri) != ALL) throw UnsupportedOperationException(uri)
        // The Boolean from deleteAll becomes 1 or 0, not the number of receipts removed.
        return if (dataSource.deleteAll()) 1 else 0
    }

    private companion object {
        const val ALL = 1
        const val BY_TYPE = 2
        const val BY_TYPE_AND_ID = 3
        const val ID = "receipt_id"
        const val TYPE = "receipt_type"
        const val IMAGE = "receipt_image"
    }
}
