/*
 * Writes the RcrngTx element containing the instalment type and the total number of payments, both
 * derived from the optional ApiInstalment. A null instalment or a null total counts as zero
 * payments, which yields the type NONE and the text "0".
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.tx.txdtls

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.transaction.ApiInstalment
import org.xmlpull.v1.XmlSerializer

/**
 * The element <RcrngTx> within the web service request.
 */
class RcrngTxTag(
    private val instlmtTpTag: InstlmtTpTag = InstlmtTpTag(),
    private val ttlNbOfPmtsTag: TtlNbOfPmtsTag = TtlNbOfPmtsTag()
) : AbstractTag<ApiInstalment?>() {

    companion object {
        private const val INSTALMENT_TYPE_ISSUER = "ISSR"
        private const val INSTALMENT_TYPE_MERCHANT = "MCHT"
        private const val INSTALMENT_TYPE_NONE = "NONE"
        private const val TAG = "RcrngTx"
        private const val NO_INSTALLMENTS = 0
    }

    override fun serialize(xml: XmlSerializer, data: ApiInstalment?) {
        xml.openAndCloseTag(TAG) {
            instlmtTpTag.serialize(
                xml,
                getInstalmentType(data)
            )
            ttlNbOfPmtsTag.serialize(
                xml,
                getTotalInstalment(data).toString()
            )
        }
    }

    /**
     * The zero check comes first, so an instalment with interest but a total of 0 still yields
     * NONE; a total of 3 with interest gives ISSR, and a total of 3 without interest gives MCHT.
     */
    private fun getInstalmentType(data: ApiInstalment?): String {
        return if (getTotalInstalment(data) == NO_INSTALLMENTS) {
            INSTALMENT_TYPE_NONE
        } else if (data?.hasInterest() == true) {
            INSTALMENT_TYPE_ISSUER
        } else {
            INSTALMENT_TYPE_MERCHANT
        }
    }

    private fun getTotalInstalment(instalment: ApiInstalment?) = instalment?.total ?: NO_INSTALLMENTS
}
