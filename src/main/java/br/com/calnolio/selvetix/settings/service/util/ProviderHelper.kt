/*
 * Turns content-provider style paths into reads and writes on the remote and local terminal
 * settings sources. Each method splits uriPath on '/' and drops the empty leading segment, then
 * reads the first remaining segment as the request type and the last as the key. Generic reads go
 * to the remote source, Preferences reads go to the local one, and any other type goes through the
 * feature-flag merge. Writes, updates and deletes touch only the local source, and they report
 * results as a status Uri or as 0 and -1 codes.
 */
package br.com.calnolio.selvetix.settings.service.util

import android.content.ContentValues
import android.net.Uri
import br.com.calnolio.selvetix.datacontainer.api.resolver.toMap
import br.com.calnolio.selvetix.settings.service.data.LocalTerminalSettingsDataSource
import br.com.calnolio.selvetix.settings.service.data.RemoteTerminalSettingsDataSource

class ProviderHelper(
    private val uriPath: String? = null,
    private val remoteTerminalSettingsDataSource: RemoteTerminalSettingsDataSource,
    private val localTerminalSettingsDataSource: LocalTerminalSettingsDataSource
) {

    /**
     * Method used to retrieve local and remote values stored
     */
    fun getValues(): Map<String, String?> {
        // For "/Preferences/timeout", split gives ["", "Preferences", "timeout"], so after the
        // drop the key is "timeout". A null uriPath yields an empty map.
        val paths = uriPath?.split("/")?.drop(IGNORE_FIRST_SLASH)
        return paths?.let {
            val lastPath = paths.last()
            mapOf(
                "remoteValue" to remoteTerminalSettingsDataSource.get(key = lastPath),
                "localValue" to localTerminalSettingsDataSource.get(key = lastPath)
            )
        } ?: emptyMap()
    }

    /**
     * Method used to retrieve values from dataSources
     */
    fun getValueFromDataSource(): String {

        val paths = uriPath?.split("/")?.drop(IGNORE_FIRST_SLASH)

        val type = paths?.first()
        // A path with only a type, such as "/Generic", has the same first and last segment, so the
        // key becomes empty instead of the type name.
        val key = if (type != paths?.last()) paths?.last() else ""
        val value = key?.let {
            when (type) {
                GENERIC_REQUEST -> handleGenericRequest(key)
                PREFERENCES_REQUEST -> handlePreferencesRequest(key)
                else -> handleFeatureFlagRequest(key)
            }
        }
        // A null uriPath makes key null and skips the lookup. That case, like a value missing from
        // any source, comes back as an empty string.
        return value ?: ""
    }

    fun getType(): String {
        val paths = uriPath?.split("/")?.drop(IGNORE_FIRST_SLASH)
        val type = paths?.first()
        return type ?: ""
    }

    private fun handleFeatureFlagRequest(key: String): String? {
        val remoteValue = remoteTerminalSettingsDataSource.get(key)
        val localValue = localTerminalSettingsDataSource.get(key)

        // The local value wins when remote is absent, or when remote parses as true and a local
        // value exists. For example, remote "true" with local "false" returns "false", while
        // remote "false" returns "false" whatever the local value is.
        return when {
            remoteValue == null || (remoteValue.toBoolean() && localValue != null) -> localValue
            else -> remoteValue
        }
    }

    private fun handleGenericRequest(key: String) = remoteTerminalSettingsDataSource.get(key)

    private fun handlePreferencesRequest(key: String) = localTerminalSettingsDataSource.get(key)

    fun setValuesDatabaseLocal(contentValues: ContentValues): Uri? {
        val paths = uriPath?.split("/")?.drop(IGNORE_FIRST_SLASH)
        // Only Preferences paths are written here; any other type returns null and stores nothing.
        return when (paths?.first()) {
            PREFERENCES_REQUEST -> savePreferences(contentValues)
            else -> null
        }
    }

    private fun savePreferences(contentValues: ContentValues): Uri {
        return try {
            // Each entry is stored as its toString text. If an exception occurs partway through,
            // the entries already written stay in place.
            contentValues.toMap().forEach { item ->
                localTerminalSettingsDataSource.set(item.key, item.value.toString())
            }
            Uri.parse("insert/success")
        } catch (e: Exception) {
            // The exception message is placed in the Uri text, and updateValuesDatabaseLocal only
            // checks whether the last path segment reads "success".
            Uri.parse("insert/failed&message=${e.message}")
        }
    }

    /**
     * Method used to delete values from local dataApi
     * @return 0 success
     */
    fun deleteValuesFromDatabaseLocal(selectionArgs: Array<String>?): Int {
        // A null selectionArgs returns -1. Otherwise the method returns 0 without looking at any
        // result from the data source.
        return if (selectionArgs != null) {
            localTerminalSettingsDataSource.delete(selectionArgs)
            SUCCESS
        } else {
            FAILED
        }
    }

    /**
     * Method used to update values from local dataApi
     */
    fun updateValuesDatabaseLocal(values: ContentValues): Int {
        // Unlike setValuesDatabaseLocal, this does not check the path type, so the values go to
        // the local source for any uriPath.
        val uri = savePreferences(values)
        val paths = uri.pathSegments
        // Uri.parse("insert/success") has the path segments ["insert", "success"], so success maps
        // to 0, while the failed form ends in a different segment and maps to -1.
        val response = if (paths.last() == "success") {
            SUCCESS
        } else {
            FAILED
        }
        return response
    }

    companion object {
        private const val IGNORE_FIRST_SLASH = 1
        private const val FAILED = -1
        private const val SUCCESS = 0

        /**
         * These names are compared with the first path segment. FEATURE_FLAG_REQUEST is never
         * compared, because any type that matches neither of the others takes the feature-flag
         * branch.
         */
        const val GENERIC_REQUEST = "Generic"
        const val FEATURE_FLAG_REQUEST = "FeatureFlag"
        const val PREFERENCES_REQUEST = "Preferences"
    }
}
