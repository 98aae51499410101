/*
 * Writes the ICCRltdData element with the card's EMV data, but only when the card was read by ICC
 * or PICC entry mode; any other or missing entry mode writes nothing.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.tx.txdtls

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiRequest
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.card.ApiEntryModeEnum
import org.xmlpull.v1.XmlSerializer

/**
 * The element <ICCRltdData> within the web service request.
 */
class ICCRltdDataTag : AbstractTag<ApiRequest?>() {

    companion object {
        private const val TAG = "ICCRltdData"
    }

    override fun serialize(xml: XmlSerializer, data: ApiRequest?) {
        val card = data?.card
        val entryMode = card?.entryMode
        // A null request or card leaves entryMode null, which fails both checks, though the EMV
        // data passed on can still be null.
        if (entryMode == ApiEntryModeEnum.ICC || entryMode == ApiEntryModeEnum.PICC)
            doSerialize(xml, TAG, card?.iccData?.emvData)
    }
}
