/*
 * Writes the InitgPty element with a short name built from the app's internal name plus a version
 * suffix, followed by the package name as the Id. The short name stays within MAX_SHORTNAME_SIZE
 * characters by truncating the internal name, never the version suffix.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.header

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.IdTag
import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.ShrtNmTag
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiAppInfo
import org.xmlpull.v1.XmlSerializer

/**
 * The element <InitgPty> within the web service request.
 */
class InitgPtyTag (
    private val shrtNmTag: ShrtNmTag = ShrtNmTag(),
    private val idTag: IdTag = IdTag()
) : AbstractTag<ApiAppInfo?>() {

    companion object {
        private const val TAG = "InitgPty"
        const val MAX_SHORTNAME_SIZE = 35
    }

    override fun serialize(xml: XmlSerializer, data: ApiAppInfo?) {
        xml.openAndCloseTag(TAG) {
            shrtNmTag.serialize(xml, buildShortName(data))
            idTag.serialize(xml, data?.packageName)
        }
    }

    private fun buildShortName(appInfo: ApiAppInfo?): String? {
        return appInfo?.run {
            val version = " v${appInfo.version}"
            // Example: a 40-character internal name with version "1.2" gives the 5-character
            // suffix " v1.2", so the name is cut to 30 characters and the result is exactly 35.
            val name = if (appInfo.internalName.length + version.length > MAX_SHORTNAME_SIZE) {
                appInfo.internalName.substring(
                    0,
                    MAX_SHORTNAME_SIZE - version.length
                )
            } else {
                appInfo.internalName
            }

            return@run "$name$version"
        }
    }
}
