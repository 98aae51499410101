/*
 * Gives each table-backed entity a generic DAO and a matching content-provider front end.
 * TableDatabaseProvider matches the incoming URI, turns it into either the caller's own selection
 * or an id filter built from the DAO's idColumn, and hands that pair to the matching TableDao
 * method. That method runs it against the Room database. Subclasses only supply the table name,
 * the id column and the URI path, and nothing is cached between calls.
 */
package br.com.calnolio.selvetix.datacontainer.data.contentprovider

import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import androidx.room.RoomDatabase

/**
 * Reads and writes one table with the columns the client sends, for the tables that the provider
 * serves as they are stored.
 */
abstract class TableDao(private val database: RoomDatabase, val tableName: String, val idColumn: String) {
    /**
     * A getter rather than a stored field, so the open helper's writable database is fetched again
     * on every write.
     */
    private val writable get() = database.openHelper.writableDatabase

    /**
     * CONFLICT_REPLACE means a row whose primary or unique key already exists is deleted and
     * replaced by this one. The result is the new row id, or -1 if the insert failed.
     */
    fun insert(values: ContentValues): Long = writable.insert(tableName, SQLiteDatabase.CONFLICT_REPLACE, values)

    /**
     * Reads go through RoomDatabase.query with a query assembled from the client's parts, not
     * through the writable handle.
     */
    fun query(projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor =
        database.query(createSimpleSQLiteQuery(tableName, projection, selection, selectionArgs, sortOrder))

    fun update(values: ContentValues, selection: String?, selectionArgs: Array<out String>?): Int =
        writable.update(tableName, SQLiteDatabase.CONFLICT_REPLACE, values, selection, selectionArgs)

    fun delete(selection: String?, selectionArgs: Array<out String>?): Int = writable.delete(tableName, selection, selectionArgs)
}

/**
 * Serves "<path>/" (all rows, or those the selection names) and "<path>/#" (one row by id) over a
 * [TableDao].
 */
open class TableDatabaseProvider(private val dao: TableDao, authority: String, path: String) : DatabaseProvider {
    /**
     * Two separate patterns: "<path>/" for the collection and "<path>/#" for one row. Because #
     * matches digits only, "<path>/abc" gets NO_MATCH and the call throws.
     */
    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
        addURI(authority, "$path/", ALL)
        addURI(authority, "$path/#", BY_ID)
    }

    /**
     * Shared routing for query, update and delete. ALL passes the caller's selection through
     * untouched, while BY_ID discards it and filters on the id column alone; for example
     * ".../invoice/42" runs block("invoice_id = ?", ["42"]).
     */
    private fun <T> select(uri: Uri, selection: String?, selectionArgs: Array<out String>?, block: (String?, Array<out String>?) -> T): T =
        when (uriMatcher.match(uri)) {
            ALL -> block(selection, selectionArgs)
            BY_ID -> block("${dao.idColumn} = ?", arrayOf(uri.lastPathSegment!!))
            else -> throw UnsupportedOperationException(uri)
        }

    /**
     * Only the collection URI accepts inserts. The result appends the new row id, so inserting
     * into ".../invoice/" and getting id 7 returns ".../invoice/7".
     */
    override fun insert(uri: Uri, values: ContentValues): Uri? {
        if (uriMatcher.match(uri) != ALL) throw UnsupportedOperationException(uri)
        return ContentUris.withAppendedId(uri, dao.insert(values))
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
        clientApplicationId: String
    ): Cursor? = select(uri, selection, selectionArgs) { s, a -> dao.query(projection, s, a, sortOrder) }

    /**
     * A null values argument is replaced with an empty ContentValues before reaching the DAO.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int =
        select(uri, selection, selectionArgs) { s, a -> dao.update(values ?: ContentValues(), s, a) }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int =
        select(uri, selection, selectionArgs) { s, a -> dao.delete(s, a) }

    private companion object {
        const val ALL = 1
        const val BY_ID = 2
    }
}
