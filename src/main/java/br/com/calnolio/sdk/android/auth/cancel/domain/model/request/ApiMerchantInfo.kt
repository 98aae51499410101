/*
 * Merchant identity for a cancellation, carrying only a non-null id.
 */
package br.com.calnolio.sdk.android.auth.cancel.domain.model.request

interface ApiMerchantInfo {
    val id: String
}
