/*
 * Writes an Id text element, skipped when the value is null.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.elements

class IdTag : BasicTag() {
    override fun getTag() = "Id"
}
