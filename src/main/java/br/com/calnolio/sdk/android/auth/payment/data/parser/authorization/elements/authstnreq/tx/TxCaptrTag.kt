/*
 * Writes the TxCaptr element with the capture flag as text, always calling doSerialize because the
 * flag is never left null.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.tx

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import org.xmlpull.v1.XmlSerializer

/**
 * The element <TxCaptr> within the web service request.
 */
class TxCaptrTag : AbstractTag<Boolean?>() {

    companion object {
        private const val TAG = "TxCaptr"
    }

    override fun serialize(xml: XmlSerializer, data: Boolean?) {
        doSerialize(xml, TAG, isToCapture(data))
    }

    private fun isToCapture(isToCapture: Boolean?): String {
        // A missing flag defaults to capture: null gives "true", true gives "true" and false gives
        // "false".
        return isToCapture?.toString() ?: true.toString()
    }
}
