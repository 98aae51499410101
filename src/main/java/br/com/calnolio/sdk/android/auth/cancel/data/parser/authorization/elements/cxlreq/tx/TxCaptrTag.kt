/*
 * Writes a TxCaptr element that holds the capture flag as "true" or "false", and writes "true"
 * when the flag is null.
 */
package br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.elements.cxlreq.tx

import br.com.calnolio.sdk.android.auth.cancel.data.parser.elements.AbstractTag
import org.xmlpull.v1.XmlSerializer

internal class TxCaptrTag : AbstractTag<Boolean>() {

    companion object {
        private const val TAG: String = "TxCaptr"
    }

    override fun serialize(xml: XmlSerializer, data: Boolean?) {
        doSerialize(xml, TAG, isToCapture(data))
    }

    private fun isToCapture(flag: Boolean?) = flag?.toString() ?: true.toString()
}
