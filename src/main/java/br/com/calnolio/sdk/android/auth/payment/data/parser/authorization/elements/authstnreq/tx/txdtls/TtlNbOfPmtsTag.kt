/*
 * Writes one TtlNbOfPmts text element; a null value leaves it out.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.elements.authstnreq.tx.txdtls

import br.com.calnolio.sdk.android.auth.payment.data.parser.elements.BasicTag

class TtlNbOfPmtsTag : BasicTag() {
    override fun getTag() = "TtlNbOfPmts"
}
