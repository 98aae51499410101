/*
 * Writes a ShrtNm text element, skipped when the value is null.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.elements

class ShrtNmTag : BasicTag() {
    override fun getTag() = "ShrtNm"
}
