/*
 * Declares the per-path contract the content provider delegates to, its URI error, and a helper
 * that turns provider-style query parts into a Room query.
 */
package br.com.calnolio.selvetix.datacontainer.data.contentprovider

import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQueryBuilder

/**
 * The operations of the data container's content provider for one URI path.
 */
interface DatabaseProvider {
    fun insert(uri: Uri, values: ContentValues): Uri?

    fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
        clientApplicationId: String
    ): Cursor?

    fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int

    fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int
}

/**
 * Extends Kotlin's UnsupportedOperationException, so catching that type also catches this one.
 */
class UnsupportedOperationException(uri: Uri) : kotlin.UnsupportedOperationException("Unsupported uri: $uri")

/**
 * A null projection selects every column. The map copies Array<out String> into the Array<String>
 * the builder takes.
 */
fun createSimpleSQLiteQuery(
    tableName: String,
    projection: Array<out String>?,
    selection: String?,
    selectionArgs: Array<out String>?,
    sortOrder: String?
): SupportSQLiteQuery = SupportSQLiteQueryBuilder.builder(tableName)
    .columns(projection?.map { it }?.toTypedArray())
    .selection(selection, selectionArgs)
    .orderBy(sortOrder)
    .create()
