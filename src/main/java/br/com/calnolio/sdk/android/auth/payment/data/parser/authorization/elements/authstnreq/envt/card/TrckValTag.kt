/*
 * Writes one TrckVal text element; a null value writes no element.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.envt.card

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.BasicTag

class TrckValTag : BasicTag() {
    override fun getTag() = "TrckVal"
}
