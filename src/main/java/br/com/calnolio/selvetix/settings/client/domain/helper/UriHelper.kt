package br.com.calnolio.selvetix.settings.client.domain.helper

import android.net.Uri

/**
 * URIs of the terminal settings provider: "<type>/<key>", the type being how the value is read
 * (Generic: remote value, FeatureFlag, Value: local and remote, Preferences: local).
 */
class UriHelper {
    fun createUri(key: String? = null, refs: String = GENERIC): Uri =
        Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(refs)
            .apply { key?.let { appendPath(it) } }.build()

    companion object {
        const val AUTHORITY = "br.com.calnolio.selvetix.settings.provider"
        private const val GENERIC = "Generic"
    }
}
