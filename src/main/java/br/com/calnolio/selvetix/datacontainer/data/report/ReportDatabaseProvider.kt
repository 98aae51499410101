/*
 * Lets clients read reports by sending a whole SQL statement as the selection on "report/". The
 * statement runs against the readable database, with the selection arguments bound to its ?
 * placeholders. insert, update and delete always throw UnsupportedOperationException.
 */
package br.com.calnolio.selvetix.datacontainer.data.report

import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import br.com.calnolio.selvetix.datacontainer.DataContainerDataBase
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.DatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.UnsupportedOperationException

/** Reports are read-only: "report/" runs the selection as raw SQL over the tables and views. */
class ReportDatabaseProvider(private val database: DataContainerDataBase, authority: String) : DatabaseProvider {

    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply { addURI(authority, "report/", REPORT) }

    override fun insert(uri: Uri, values: ContentValues): Uri? = throw UnsupportedOperationException(uri)

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
        clientApplicationId: String
    ): Cursor? {
        // A null selection is refused because there would be no statement to run. projection and
        // sortOrder are not used, so any ordering must be in the SQL itself, and null
        // selectionArgs become an empty array for statements without placeholders.
        if (uriMatcher.match(uri) != REPORT || selection == null) throw UnsupportedOperationException(uri)
        return database.openHelper.readableDatabase.query(selection, selectionArgs ?: emptyArray())
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int =
        throw UnsupportedOperationException(uri)

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int =
        throw UnsupportedOperationException(uri)

    private companion object {
        const val REPORT = 1
    }
}
