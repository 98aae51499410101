/*
 * Each request builds a ProviderHelper from the URI path and the two data sources, and that helper
 * does all reading and writing. The provider itself only wraps results into cursors, URIs or
 * counts.
 */
package br.com.calnolio.selvetix.settings.service

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import br.com.calnolio.selvetix.settings.service.data.LocalTerminalSettingsDataSource
import br.com.calnolio.selvetix.settings.service.data.RemoteTerminalSettingsDataSource
import br.com.calnolio.selvetix.settings.service.util.ProviderHelper

/**
 * The terminal settings provider: "<type>/<key>" reads a value (column "value"; type "Value" gives
 * "localValue" and "remoteValue"); "Preferences" takes local values on insert and update, and
 * delete removes the local keys given as selection arguments.
 */
class TerminalSettingsProvider : ContentProvider() {

    /**
     * Lazy, so the preference files are opened on the first request rather than in onCreate.
     */
    private val remote by lazy { RemoteTerminalSettingsDataSource(context!!) }
    private val local by lazy { LocalTerminalSettingsDataSource(context!!) }

    private fun helper(uri: Uri) = ProviderHelper(uri.path, remote, local)

    override fun onCreate() = true

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor {
        val helper = helper(uri)
        // Type Value yields several named values. The cursor's columns come from the map's keys
        // and its single row from the map's values, which iterate in the same order.
        if (helper.getType() == VALUE_REQUEST) {
            val values = helper.getValues()
            return MatrixCursor(values.keys.toTypedArray()).apply { addRow(values.values.toTypedArray()) }
        }
        // Every other type gives a single cell in a column named value.
        return MatrixCursor(arrayOf("value")).apply { addRow(arrayOf(helper.getValueFromDataSource())) }
    }

    /**
     * A null ContentValues becomes an empty one, so the helper always receives a value set.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = helper(uri).setValuesDatabaseLocal(values ?: ContentValues())

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int =
        helper(uri).updateValuesDatabaseLocal(values ?: ContentValues())

    /**
     * Null selection arguments pass on as null; otherwise they are copied into a new array.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int =
        helper(uri).deleteValuesFromDatabaseLocal(selectionArgs?.map { it }?.toTypedArray())

    /**
     * No MIME type is reported for any URI.
     */
    override fun getType(uri: Uri): String? = null

    private companion object {
        const val VALUE_REQUEST = "Value"
    }
}
