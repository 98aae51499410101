/*
 * Writes the payment-context children of an ApiRequest in a fixed order: card entry mode, fallback
 * flag, then transaction channel. Each instance runs as a no-argument function.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.cntxt

import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiRequest

import org.xmlpull.v1.XmlSerializer

internal class PmtCntxtTagSerializeAction(
  private val data: ApiRequest?,
  private val cntxtTag: PmtCntxtTag,
  private val xml: XmlSerializer
) : () -> Unit {

  override fun invoke() {
    // This is a plain let, not ?.let, so a null request, card or entry mode reaches the tag as
    // null, and the tag decides what to write; the fallback flag below works the same way.
    data?.card?.entryMode.let {
      cntxtTag.cardDataNtryMdTag.serialize(xml, it?.value)
    }

    data?.transaction?.isFallbackEnabled.let {
      cntxtTag.fllbckIndTag.serialize(xml, it)
    }

    // Here ?.let skips txChanlTag altogether when the channel is null.
    data?.transaction?.transactionChannel?.let {
      cntxtTag.txChanlTag.serialize(xml, it)
    }
  }
}
