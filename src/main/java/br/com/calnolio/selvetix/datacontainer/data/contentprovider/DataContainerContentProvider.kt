/*
 * Forwards each insert, query, update and delete to the DatabaseProvider the factory returns for
 * the URI, and passes query calls the caller's package name. onCreate opens nothing; the database
 * and the factory are built on first use.
 */
package br.com.calnolio.selvetix.datacontainer.data.contentprovider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.net.Uri
import br.com.calnolio.selvetix.datacontainer.DataContainerDataBase
import br.com.calnolio.selvetix.datacontainer.data.factory.DatabaseProviderFactory

/**
 * The data container's provider, under the authority the manifest gives it: the first path segment
 * picks the [DatabaseProvider] that serves the call.
 */
class DataContainerContentProvider : ContentProvider() {

    private lateinit var authority: String

    private val factory by lazy {
        val context = context!!
        DatabaseProviderFactory(context, DataContainerDataBase.getInstance(context), authority)
    }

    override fun attachInfo(context: Context?, info: ProviderInfo) {
        // Set before super.attachInfo, which runs onCreate, so authority is ready before the lazy
        // factory reads it.
        authority = info.authority
        super.attachInfo(context, info)
    }

    /**
     * A URI with no path segments asks the factory for "".
     */
    private fun providerFor(uri: Uri) = factory.createDatabaseProvider(uri.pathSegments.firstOrNull() ?: "")

    override fun onCreate() = true

    /**
     * If reading callingPackage throws, the caller id is passed as "".
     */
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? = providerFor(uri).query(
        uri, projection, selection, selectionArgs, sortOrder, runCatching { callingPackage }.getOrNull() ?: ""
    )

    /**
     * Null values become an empty ContentValues, since DatabaseProvider.insert takes a non-null
     * set.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = providerFor(uri).insert(uri, values ?: ContentValues())

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int =
        providerFor(uri).update(uri, values, selection, selectionArgs)

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int =
        providerFor(uri).delete(uri, selection, selectionArgs)

    override fun getType(uri: Uri): String? = null
}
