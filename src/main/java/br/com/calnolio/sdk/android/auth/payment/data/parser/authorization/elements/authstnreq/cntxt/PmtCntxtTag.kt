/*
 * Writes the PmtCntxt element with child tag objects for entry mode, fallback flag and channel.
 * The children are passed in or built by default, and are internal so the serialize action can
 * reach them.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.cntxt

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.BasicTag
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiRequest
import org.xmlpull.v1.XmlSerializer

/** <PmtCntxt>: how the card was read, whether it is a fallback, and the channel. */
internal class PmtCntxtTag(
    internal val cardDataNtryMdTag: CardDataNtryMdTag = CardDataNtryMdTag(),
    internal val fllbckIndTag: FllbckIndTag = FllbckIndTag(),
    internal val txChanlTag: TxChanlTag = TxChanlTag()
) : AbstractTag<ApiRequest?>() {

    override fun serialize(xml: XmlSerializer, data: ApiRequest?) {
        // PmtCntxtTagSerializeAction gets the request, this tag and the serializer; the PmtCntxt
        // tags are written even when the request is null.
        openAndCloseTag(xml, "PmtCntxt", PmtCntxtTagSerializeAction(data, this, xml))
    }
}

internal class CardDataNtryMdTag : BasicTag() {
    override fun getTag() = "CardDataNtryMd"
}

internal class TxChanlTag : BasicTag() {
    override fun getTag() = "TxChanl"
}

/** <FllbckInd>: written only when the flag is known. */
internal class FllbckIndTag : AbstractTag<Boolean?>() {
    override fun serialize(xml: XmlSerializer, data: Boolean?) {
        // Known values are written as the text true or false.
        doSerialize(xml, "FllbckInd", data?.toString())
    }
}
