/*
 * Writes SaleCntxt and, within it, SpnsrdMrchnt with the sub-merchant's registered id, tax id,
 * street, city and postal address. SaleCntxtTag hands its body to SaleCntxtTagSerializeAction
 * along with the request, itself and the serializer, and that action reaches spnsrdMrchntTag
 * through its internal field. SpnsrdMrchntTag holds one tag object for each child, built by
 * default or injected.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.cntxt.salecntxt

import br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.cntxt.salecntxt.spnsrdmrchnt.CityTag
import br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.cntxt.salecntxt.spnsrdmrchnt.PstlAdrTag
import br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.cntxt.salecntxt.spnsrdmrchnt.RegdIdrTag
import br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.cntxt.salecntxt.spnsrdmrchnt.StrtNmTag
import br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.cntxt.salecntxt.spnsrdmrchnt.TaxIdNbTag
import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiRequest
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiSponsoredMerchantInfo
import org.xmlpull.v1.XmlSerializer

/** <SaleCntxt>: the sub-merchant the sale is for, when there is one. */
internal class SaleCntxtTag(
    internal val spnsrdMrchntTag: SpnsrdMrchntTag = SpnsrdMrchntTag()
) : AbstractTag<ApiRequest?>() {

    override fun serialize(xml: XmlSerializer, data: ApiRequest?) {
        // The SaleCntxt start and end tags are written whatever the request holds, even when it is
        // null.
        openAndCloseTag(xml, "SaleCntxt", SaleCntxtTagSerializeAction(data, this, xml))
    }
}

/** <SpnsrdMrchnt>: the sub-merchant's identifiers and address. */
internal class SpnsrdMrchntTag(
    private val regdIdrTag: RegdIdrTag = RegdIdrTag(),
    private val taxIdNbTag: TaxIdNbTag = TaxIdNbTag(),
    private val strtNmTag: StrtNmTag = StrtNmTag(),
    private val cityTag: CityTag = CityTag(),
    private val pstlAdrTag: PstlAdrTag = PstlAdrTag()
) : AbstractTag<ApiSponsoredMerchantInfo>() {

    /**
     * Takes non-null data, so the caller decides what happens when there is no sponsored merchant.
     */
    override fun serialize(xml: XmlSerializer, data: ApiSponsoredMerchantInfo) {
        // Children follow a fixed order: registered identifier, tax number, street, city, postal
        // address. Changing it changes the XML the receiver reads.
        openAndCloseTag(xml, "SpnsrdMrchnt") {
            regdIdrTag.serialize(xml, data.registeredIdentifier)
            taxIdNbTag.serialize(xml, data.taxIdentificationNumber)
            strtNmTag.serialize(xml, data.streetName)
            cityTag.serialize(xml, data.city)
            pstlAdrTag.serialize(xml, data.postalAddress)
        }
    }
}
