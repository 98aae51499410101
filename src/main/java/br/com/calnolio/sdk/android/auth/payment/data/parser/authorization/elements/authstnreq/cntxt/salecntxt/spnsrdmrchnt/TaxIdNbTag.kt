/*
 * Writes a TaxIdNb element through doSerialize only for a non-null string, so the element is
 * optional; an empty string is not null and still gets written.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.cntxt.salecntxt.spnsrdmrchnt

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag

import org.xmlpull.v1.XmlSerializer

class TaxIdNbTag : AbstractTag<String?>() {
    override fun serialize(xml: XmlSerializer, data: String?) {
        data?.let {
            doSerialize(xml, TAG, data)
        }
    }

    companion object {
        private const val TAG = "TaxIdNb"
    }
}
