package br.com.calnolio.selvetix.datacontainer.api.resolver

import android.content.ContentProviderClient
import android.content.ContentValues
import android.net.Uri
import java.io.Closeable

/**
 * Builds the data container's URIs: the installed data-container app's provider
 * ("<its package>.provider"), else the one this application carries ("<package>.datacontainer.provider").
 */
internal class UriFactory(private val applicationId: String, private val packageManager: PackageManager) {

    private val authority: String
        get() = if (packageManager.isDataContainerServiceInstalled()) "$DATA_CONTAINER_PACKAGE.provider"
        else "$applicationId.datacontainer.provider"

    /** The path may carry a query string, e.g. "cancellation?atk=1". */
    fun parseUri(resourcePath: String): Uri = Uri.parse("content://$authority/$resourcePath")

    fun create(resourcePath: String): Uri =
        Uri.Builder().scheme("content").authority(authority).appendEncodedPath(resourcePath).build()

    private companion object {
        const val DATA_CONTAINER_PACKAGE = "br.com.calnolio.selvetix.datacontainer"
    }
}

internal class ContentProviderClientAdapter(val contentProviderClient: ContentProviderClient) : Closeable {
    override fun close() = contentProviderClient.close()
}

/** Enums travel by name; other values as their ContentValues type. */
internal fun Map<String, Any?>.toContentValues() = ContentValues(size).also { values ->
    forEach { (key, value) ->
        when (value) {
            null -> values.putNull(key)
            is String -> values.put(key, value)
            is Int -> values.put(key, value)
            is Long -> values.put(key, value)
            is Boolean -> values.put(key, value)
            is Double -> values.put(key, value)
            is ByteArray -> values.put(key, value)
            is Enum<*> -> values.put(key, value.name)
            else -> values.put(key, value.toString())
        }
    }
}

fun ContentValues.toMap(): Map<String, Any?> = keySet().associateWith { get(it) }
