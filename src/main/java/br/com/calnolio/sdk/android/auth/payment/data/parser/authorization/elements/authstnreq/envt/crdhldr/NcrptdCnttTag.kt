package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt.crdhldr

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import org.xmlpull.v1.XmlSerializer

/** <NcrptdCntt>: the encrypted cardholder data; left out when there is none. */
class NcrptdCnttTag : AbstractTag<String?>() {
    override fun serialize(xml: XmlSerializer, data: String?) {
        data ?: return
        xml.openAndCloseTag("NcrptdCntt") { doSerialize(xml, "NcrptdData", data) }
    }
}
