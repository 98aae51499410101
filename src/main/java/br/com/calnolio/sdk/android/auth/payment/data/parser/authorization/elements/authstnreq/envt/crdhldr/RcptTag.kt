package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt.crdhldr

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiEncryptionData
import org.xmlpull.v1.XmlSerializer

/** <Rcpt>: the key the content is encrypted with (its derivation id and the encrypted key). */
class RcptTag : AbstractTag<ApiEncryptionData?>() {
    override fun serialize(xml: XmlSerializer, data: ApiEncryptionData?) {
        data ?: return
        xml.openAndCloseTag("Rcpt") {
            doSerialize(xml, "KeyId", data.keyDerivationId)
            doSerialize(xml, "NcrptdKey", data.encryptedKey)
        }
    }
}
