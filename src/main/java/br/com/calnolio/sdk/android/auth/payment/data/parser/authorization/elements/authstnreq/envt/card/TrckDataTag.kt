/*
 * Writes card track data as one TrckData element per non-blank track, each holding a number and a
 * value through the injected TrckNbTag and TrckValTag. ICC and PICC entry modes write only track
 * 2, taken from iccData. Every other mode, including a null card or a null entry mode, writes
 * tracks 1, 2 and 3 from magStripeData, in that order.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt.card

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.card.ApiCard
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.card.ApiEntryModeEnum
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.card.ApiIccData
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.card.ApiMagStripeData

import org.xmlpull.v1.XmlSerializer

class TrckDataTag(
    private val trckNbTag: TrckNbTag = TrckNbTag(),
    private val trckValTag: TrckValTag = TrckValTag()
) : AbstractTag<ApiCard?>() {
    override fun serialize(xml: XmlSerializer, data: ApiCard?) {
        data?.entryMode.let {
            when {
                // A null card gives a null entry mode and takes this branch, where the null
                // mag-stripe data writes nothing. So data!! in the else branch runs only for ICC
                // or PICC, which requires a non-null card.
                it != ApiEntryModeEnum.ICC && it != ApiEntryModeEnum.PICC -> {
                    configureMagStripeTrack(xml, data?.magStripeData)
                }
                else -> {
                    configureIccTrack(xml, data!!.iccData)
                }
            }
        }
    }

    private fun configureIccTrack(xml: XmlSerializer, iccData: ApiIccData?) {
        if (iccData == null) {
            return
        }
        addTrack(xml, TRACK_NUMBER_TWO, iccData.iccTrack2)
    }

    private fun configureMagStripeTrack(xml: XmlSerializer, magStripeData: ApiMagStripeData?) {
        if (magStripeData == null) {
            return
        }
        addTrack(xml, TRACK_NUMBER_ONE, magStripeData.magTrack1)
        addTrack(xml, TRACK_NUMBER_TWO, magStripeData.magTrack2)
        addTrack(xml, TRACK_NUMBER_THREE, magStripeData.magTrack3)
    }

    private fun addTrack(
        xml: XmlSerializer,
        trackNumber: String,
        trackData: String
    ) {
        // Blank or empty tracks are skipped; for example, mag-stripe data with only magTrack2
        // filled yields a single TrckData element numbered 2.
        if (trackData.isBlank()) return

        super.openAndCloseTag(xml, TAG) {
            trckNbTag.serialize(xml, trackNumber)
            trckValTag.serialize(xml, trackData)
        }
    }

    companion object {
        private const val TAG = "TrckData"
        private const val TRACK_NUMBER_ONE = "1"
        private const val TRACK_NUMBER_TWO = "2"
        private const val TRACK_NUMBER_THREE = "3"
    }
}
