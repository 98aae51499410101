package br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.elements.cxlreq.tx

import br.com.calnolio.sdk.android.auth.cancel.data.parser.elements.AbstractTag
import org.xmlpull.v1.XmlSerializer

/** <InitrTxId>: the initiator's transaction key; left out when there is none. */
internal class InitrTxIdTag : AbstractTag<String>() {
    override fun serialize(xml: XmlSerializer, data: String?) {
        data?.let { doSerialize(xml, "InitrTxId", it) }
    }
}
