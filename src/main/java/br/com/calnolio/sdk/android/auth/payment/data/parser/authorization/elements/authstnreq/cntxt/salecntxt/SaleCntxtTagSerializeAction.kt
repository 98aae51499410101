/*
 * Runs as a no-argument function and writes the sponsored-merchant part of a sale context; it
 * writes nothing when the request or its sponsoredMerchantInfo is null.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.cntxt.salecntxt

import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiRequest

import org.xmlpull.v1.XmlSerializer

internal class SaleCntxtTagSerializeAction(
  private val data: ApiRequest?,
  private val cntxtTag: SaleCntxtTag,
  private val xml: XmlSerializer
) : () -> Unit {

  override fun invoke() {
    data?.sponsoredMerchantInfo?.let {
      cntxtTag.spnsrdMrchntTag.serialize(xml, it)
    }
  }
}
