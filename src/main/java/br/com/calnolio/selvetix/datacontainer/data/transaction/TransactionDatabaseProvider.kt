/*
 * Extends the generic table provider with two extra transaction routes. URIs matched here are
 * handled by this class. Every other URI falls through to TableDatabaseProvider, which runs over
 * an anonymous TableDao bound to transactions and transaction_id. Queries on the complex route
 * bypass Room and run on the helper's readable database. Updates on the configure route write the
 * "transactions" row of the id-configuration table.
 */
package br.com.calnolio.selvetix.datacontainer.data.transaction

import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import br.com.calnolio.selvetix.datacontainer.DataContainerDataBase
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.TableDao
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.TableDatabaseProvider

/**
 * "transaction/" and "transaction/#" read and write the transactions table; "transaction/configure/"
 * sets the next transaction id (SEQ); "transaction/complex/" runs the selection as raw SQL.
 */
class TransactionDatabaseProvider(private val database: DataContainerDataBase, authority: String) :
    TableDatabaseProvider(object : TableDao(database, "transactions", "transaction_id") {}, authority, "transaction") {

    // This matcher knows only the two extra routes. Plain "transaction/" and "transaction/#" URIs
    // return NO_MATCH here and go to the superclass.
    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
        addURI(authority, "transaction/configure/", CONFIGURE)
        addURI(authority, "transaction/complex/", COMPLEX)
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
        clientApplicationId: String
    ): Cursor? = when (uriMatcher.match(uri)) {
        // The selection is the complete SQL statement, and its ? placeholders are bound from
        // selectionArgs. A null selection returns a null cursor and does not call super.
        COMPLEX -> selection?.let { database.openHelper.readableDatabase.query(it, selectionArgs ?: emptyArray<String>()) }
        else -> super.query(uri, projection, selection, selectionArgs, sortOrder, clientApplicationId)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int =
        when (uriMatcher.match(uri)) {
            // A null values object, or one without a SEQ entry, returns 0 and writes nothing.
            CONFIGURE -> values?.getAsLong("SEQ")?.let { configure(it) } ?: 0
            else -> super.update(uri, values, selection, selectionArgs)
        }

    // Manual upsert. It first updates the row named "transactions". When no row changes, it
    // inserts one with that name and the seq, and returns 1 if the insert gave a positive row id,
    // else 0. Example: seq 500 with no such row gives update 0, then insert (seq 500, name
    // "transactions"), then 1.
    private fun configure(seq: Long): Int {
        val db = database.openHelper.writableDatabase
        // The same ContentValues is reused for the insert, which only adds "name", so the update
        // never sets the name column.
        val values = ContentValues().apply { put("seq", seq) }
        val where = arrayOf<Any?>("transactions")
        return db.update(DataContainerDataBase.ID_CONFIGURATION_DATABASE, SQLiteDatabase.CONFLICT_NONE, values, "name = ?", where)
            .takeIf { it > 0 }
            ?: (if (db.insert(DataContainerDataBase.ID_CONFIGURATION_DATABASE, SQLiteDatabase.CONFLICT_NONE,
                    values.apply { put("name", "transactions") }) > 0) 1 else 0)
    }

    private companion object {
        const val CONFIGURE = 10
        const val COMPLEX = 11
    }
}
