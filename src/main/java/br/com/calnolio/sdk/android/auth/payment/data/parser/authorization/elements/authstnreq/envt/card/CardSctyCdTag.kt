/*
 * Writes the card security code as a CardSctyCd element holding a CSCVal child. This happens only
 * for MAG and PICC_MAG entry modes, and only when the mag-stripe security code is present and not
 * blank.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt.card

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.card.ApiCard
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.card.ApiEntryModeEnum

import org.xmlpull.v1.XmlSerializer

class CardSctyCdTag : AbstractTag<ApiCard?>() {
  override fun serialize(xml: XmlSerializer, data: ApiCard?) {
    data?.entryMode
      .let {
        // A null card gives a null entry mode, which fails both checks and returns here, so data!!
        // below never runs on null.
        if (it != ApiEntryModeEnum.MAG && it != ApiEntryModeEnum.PICC_MAG) return

        serializeIfIsNotNull(xml, data!!)
      }
  }

  private fun serializeIfIsNotNull(xml: XmlSerializer, data: ApiCard) {
    data.magStripeData?.securityCode
      ?.let { cscVal ->
        if (cscVal.isNotBlank())
          super.openAndCloseTag(xml, TAG) {
            super.doSerialize(xml, CHILD_TAG, cscVal)
          }
      }
  }

  companion object {
    private const val TAG = "CardSctyCd"
    private const val CHILD_TAG = "CSCVal"
  }
}
