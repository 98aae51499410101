package br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.elements.cxlreq.tx.txdtls

import br.com.calnolio.sdk.android.auth.cancel.data.parser.elements.AbstractTag
import org.xmlpull.v1.XmlSerializer

/** <TxDtls>: the currency (986, the real) and the transaction's amount; left out when there is no amount. */
internal class TxDtlsTag : AbstractTag<String>() {
    override fun serialize(xml: XmlSerializer, data: String?) {
        data?.let {
            openAndCloseTag(xml, "TxDtls") {
                doSerialize(xml, "Ccy", "986")
                doSerialize(xml, "TtlAmt", it)
            }
        }
    }
}
