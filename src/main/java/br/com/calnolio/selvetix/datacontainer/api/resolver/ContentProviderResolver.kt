package br.com.calnolio.selvetix.datacontainer.api.resolver

import android.content.ContentResolver
import android.net.Uri
import android.os.RemoteException
import br.com.calnolio.selvetix.datacontainer.api.filter.Filter

/**
 * Class that implements basic data operations on client Content Resolver (query, update, insert, delete)
 */
internal class ContentProviderResolver(
    applicationId: String,
    private val packageManager: PackageManager,
    private val contentResolver: ContentResolver
) {

    /**
     * Builds provider URIs for the given application id, with access to the installed
     * data-container package.
     */
    private val uriFactory = UriFactory(applicationId, packageManager)

    /**
     * Falls back to "4.0.1" when the data-container package is not installed, so none of the
     * version-based column filtering below applies then.
     */
    internal fun getVersionName() = packageManager.getDataContainerVersion()

    /**
     * Queries the content provider and gets data.
     *
     * @param resourcePath: URI resource path e.g.: getNotPaidTransactions, installments, configuration_information.
     * @param filter: where + select columns filter
     * @param cursorMapper: map cursor to a data object
     * @throw IllegalStateException: if cannot establish a connection with Content Provider
     * @return data as a list of given data object type
     */
    fun <T> query(resourcePath: String, filter: Filter?, mapper: CursorMapper<T>): List<T> {
        val uri: Uri = uriFactory.parseUri(resourcePath)
        // The provider query has no limit or offset parameter, so both are appended to the sort
        // order and end up after the ORDER BY clause. A limit of 10 and offset of 20 give
        // "<sorting> LIMIT 10 OFFSET 20".
        val limit = filter?.resultsLimit?.let { " LIMIT $it" } ?: ""
        val offset = filter?.resultsOffset?.let { " OFFSET $it" } ?: ""
        val sortOrder = filter?.resultsSorting.toString() + limit + offset
        val projection = removeQualifierIfNeeded(filter)
        // The unstable client is null when no provider answers for the URI, which becomes the
        // IllegalStateException. use closes the client on every path, and the inner return exits
        // query directly.
        return contentResolver.acquireUnstableContentProviderClient(uri)?.let { ContentProviderClientAdapter(it) }?.use { provider ->
            return provider.contentProviderClient.query(
                uri,
                projection,
                filter?.whereClause,
                filter?.whereArguments,
                sortOrder
            ).toDataList(mapper)
        } ?: throw IllegalStateException("Error acquiring Content Provider")
    }

    /**
     * Queries the content provider and gets data or null.
     *
     * @param resourcePath URI resource path e.g.: getNotPaidTransactions, installments, configuration_information.
     * @param filter where + select columns filter
     * @param cursorMapper map cursor to a data object
     * @return data as a list of given data object type or null
     */
    @Throws(RemoteException::class)
    fun <T> queryOrNull(resourcePath: String, filter: Filter?, cursorMapper: CursorMapper<T?>): List<T?>? {
        // Same limit and offset handling as query, but a missing provider or a null cursor yields
        // null instead of throwing.
        val uri: Uri = uriFactory.parseUri(resourcePath)
        val limit = filter?.resultsLimit?.let { " LIMIT $it" } ?: ""
        val offset = filter?.resultsOffset?.let { " OFFSET $it" } ?: ""
        val sortOrder = filter?.resultsSorting.toString() + limit + offset
        val client = contentResolver.acquireUnstableContentProviderClient(uri)
        val projection = removeQualifierIfNeeded(filter)
        return client?.let { ContentProviderClientAdapter(it) }?.use { provider ->
            return provider.contentProviderClient.query(
                uri,
                projection,
                filter?.whereClause,
                filter?.whereArguments,
                sortOrder
            ).toDataListOrNull(cursorMapper)
        }
    }

    /**
     * Queries the content provider and gets data with a complex query
     *
     * @param resourcePath: URI resource path e.g.: getNotPaidTransactions, installments, configuration_information.
     * @param query: RAW sql query
     * @param cursorMapper: map cursor to a data object
     * @throw IllegalStateException: if cannot establish a connection with Content Provider
     * @return data as a list of given data object type
     */
    @Throws(RemoteException::class)
    fun <T> complexQuery(resourcePath: String, query: String, cursorMapper: CursorMapper<T>): List<T> {
        // The raw SQL goes in as the selection with no arguments, projection or sort order.
        val uri: Uri = uriFactory.create(resourcePath)
        return contentResolver.acquireUnstableContentProviderClient(uri)?.let { ContentProviderClientAdapter(it) }?.use { provider ->
            return provider.contentProviderClient.query(uri, null, query, null, null).toDataList(cursorMapper)
        } ?: throw IllegalStateException("Error acquiring Content Provider")
    }

    /**
     * Inserts content provider data and gets resulting id.
     *
     * @param resourcePath URI resource path e.g.: getNotPaidTransactions, installments, configuration_information.
     * @param commandData content values to insert
     * @param commandMapper map data to insert object
     * @return inserted content id
     * @throw IllegalStateException if cannot establish a connection with Content Provider
     */
    fun <T> insert(resourcePath: String, commandData: T, mapper: CommandMapper<T>): Long {
        // The new row id is read from the last path segment of the returned URI, so a URI ending
        // in "/42" gives 42. A null URI throws IllegalStateException, and a non-numeric segment
        // throws NumberFormatException.
        val uri: Uri = uriFactory.create(resourcePath)
        return contentResolver.acquireUnstableContentProviderClient(uri)?.let { client ->
            ContentProviderClientAdapter(client).use { provider ->
                provider.contentProviderClient.insert(uri, mapper(commandData))
            }?.lastPathSegment?.toLong()
                ?: throw IllegalStateException("Cannot insert new content")
        } ?: throw IllegalStateException("Error acquiring Content Provider")
    }

    /**
     * Update a resource on the provider.
     *
     * @param resourcePath URI resource path.
     * @param values new resource value.
     * @param selection SQL where clause (optional, null default).
     * @param selectionArgs parsing parameters to select values (optional, null default).
     * @throw IllegalStateException if cannot establish a connection with Content Provider
     * @return the number of lines updated
     */
    fun update(
        path: String,
        contentValues: Map<String, Any?>,
        selection: String? = null,
        selectionArgs: Array<String>? = null
    ): Int {
        val parsedContentValues = when {
            // Versions starting with "1." never receive transaction_card_brand_name. Every other
            // key is passed through unchanged.
            getVersionName().startsWith("1.") -> contentValues.filterKeys { it !in listOf("transaction_card_brand_name") }
            else -> contentValues
        }
        val uri: Uri = uriFactory.create(path)
        return contentResolver.acquireUnstableContentProviderClient(uri)?.let { ContentProviderClientAdapter(it) }?.use { provider ->
            return provider.contentProviderClient.update(uri, parsedContentValues.toContentValues(), selection, selectionArgs)
        } ?: throw IllegalStateException("Cannot update the content")
    }

    /**
     * Delete a resource on the provider.
     *
     * @param resourcePath: URI resource path e.g.: getNotPaidTransactions, installments, configuration_information.
     * @param filter: where + select columns filter.
     * @throw IllegalStateException: if cannot establish a connection with Content Provider.
     * @return the number n deleted resources.
     */
    @Throws(RemoteException::class)
    fun delete(resourcePath: String, filter: Filter): Int {
        val uri: Uri = uriFactory.create(resourcePath)
        // The filter is required here, so a delete always carries its where clause and arguments.
        return contentResolver.acquireUnstableContentProviderClient(uri)?.let { ContentProviderClientAdapter(it) }?.use { provider ->
            return provider.contentProviderClient.delete(uri, filter.whereClause, filter.whereArguments)
        } ?: throw IllegalStateException("Cannot delete the content")
    }

    /**
     * Only the major version is compared. "3.2.0" gives 3, below 4, so transaction_qualifier is
     * removed from the projection. A non-numeric major part throws NumberFormatException.
     */
    private fun removeQualifierIfNeeded(filter: Filter?): Array<String>? =
        if (getVersionName().split(".").first().toInt() < QUALIFIER_BREAKING_CHANGE_VERSION) {
            filter?.columnsProjection?.filter { it != "transaction_qualifier" }?.toTypedArray()
        } else {
            filter?.columnsProjection
        }

    companion object {
        /**
         * Lowest data-container major version whose projection may include transaction_qualifier.
         */
        const val QUALIFIER_BREAKING_CHANGE_VERSION = 4
    }
}
