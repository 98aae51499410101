/*
 * Serializes the EnvlpdData element by handing the same filtered ApiEncryptionData to RcptTag and
 * then its encryptedData to NcrptdCnttTag, in that order, inside the block passed to
 * openAndCloseTag. The filter keeps the data only when its content type is ENCRYPTED_DATA, so any
 * other content type reaches both children as null.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt.crdhldr

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiEncryptionContentTypeEnum
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiEncryptionData
import org.xmlpull.v1.XmlSerializer

/**
 * The element <EnvlpdData> within the web service request.
 */
class EnvlpdDataTag (
    private val rcptTag: RcptTag = RcptTag(),
    private val ncrptdCnttTag: NcrptdCnttTag = NcrptdCnttTag()
) : AbstractTag<ApiEncryptionData?>() {

    companion object {
        private const val TAG = "EnvlpdData"
    }

    override fun serialize(xml: XmlSerializer, data: ApiEncryptionData?) {
        xml.openAndCloseTag(TAG) {
            val list = getData(data)
            rcptTag.serialize(xml, list)
            ncrptdCnttTag.serialize(xml, list?.encryptedData)
        }
    }

    /**
     * A null input also yields null here, so serialize needs no separate null check before calling
     * the child tags.
     */
    private fun getData(data: ApiEncryptionData?): ApiEncryptionData? = data?.takeIf {
        it.encryptionContentType == ApiEncryptionContentTypeEnum.ENCRYPTED_DATA
    }
}
