package br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.elements.cxlreq.tx

import br.com.calnolio.sdk.android.auth.cancel.data.parser.elements.AbstractTag
import org.xmlpull.v1.XmlSerializer

/** <RcptTxId>: the acquirer's transaction key; left out when there is none. */
internal class RcptTxIdTag : AbstractTag<String>() {
    override fun serialize(xml: XmlSerializer, data: String?) {
        data?.let { doSerialize(xml, "RcptTxId", it) }
    }
}
