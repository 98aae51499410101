/*
 * Writes the MrchntCtgyCd element through doSerialize with the given code, and writes nothing at
 * all when the code is null.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.tx

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import org.xmlpull.v1.XmlSerializer

class MrchntCtgyCdTag : AbstractTag<String?>() {

    companion object {
        private const val TAG = "MrchntCtgyCd"
    }

    override fun serialize(xml: XmlSerializer, data: String?) {
        data?.run {
            doSerialize(xml, TAG, this)
        }
    }
}
