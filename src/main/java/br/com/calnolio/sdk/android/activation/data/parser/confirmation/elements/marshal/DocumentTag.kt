package br.com.calnolio.sdk.android.activation.data.parser.confirmation.elements.marshal

import br.com.calnolio.sdk.android.activation.data.parser.confirmation.request.Confirmation
import org.xmlpull.v1.XmlSerializer

/**
 * The confirmation document: a terminal management status report naming the terminal, its
 * merchant and the result of the activation (SUCC or FAIL).
 */
class DocumentTag {

    fun serialize(xml: XmlSerializer, confirmation: Confirmation) {
        xml.startTag(null, "Document")
        xml.startTag(null, "StsRpt")
        element(xml, "POIId", confirmation.terminalId)
        element(xml, "MrchntId", confirmation.merchantId)
        element(xml, "Rslt", if (confirmation.success) "SUCC" else "FAIL")
        xml.endTag(null, "StsRpt")
        xml.endTag(null, "Document")
        xml.flush()
    }

    private fun element(xml: XmlSerializer, tag: String, value: String) {
        xml.startTag(null, tag)
        xml.text(value)
        xml.endTag(null, tag)
    }
}
