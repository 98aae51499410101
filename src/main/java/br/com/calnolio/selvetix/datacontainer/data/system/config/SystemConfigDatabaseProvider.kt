package br.com.calnolio.selvetix.datacontainer.data.system.config

import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.DatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.UnsupportedOperationException

/** "system_config/<KEY>": query gives one row with column "value"; update sets it from "value". */
class SystemConfigDatabaseProvider(private val systemConfigDao: SystemConfigDao, authority: String) : DatabaseProvider {

    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply { addURI(authority, "system_config/*", KEY) }

    /**
     * The key is the last path segment: ".../system_config/FOO" gives "FOO". The !! holds because
     * the matched pattern requires a segment after system_config.
     */
    private fun key(uri: Uri) =
        if (uriMatcher.match(uri) == KEY) uri.lastPathSegment!! else throw UnsupportedOperationException(uri)

    override fun insert(uri: Uri, values: ContentValues): Uri? = throw UnsupportedOperationException(uri)

    /**
     * Projection, selection and sort order are ignored. The cursor holds exactly one row,
     * containing whatever the DAO returns for the key.
     */
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
        clientApplicationId: String
    ): Cursor = MatrixCursor(arrayOf(VALUE)).apply { addRow(arrayOf(systemConfigDao.get(key(uri)))) }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        // A null values object, or one without a "value" entry, returns 0 before the DAO is
        // called. Otherwise the method reports one changed row.
        systemConfigDao.set(key(uri), values?.getAsString(VALUE) ?: return 0)
        return 1
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int =
        throw UnsupportedOperationException(uri)

    private companion object {
        const val KEY = 1
        const val VALUE = "value"
    }
}
