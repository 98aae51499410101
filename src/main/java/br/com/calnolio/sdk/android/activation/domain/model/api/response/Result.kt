/*
 * Activation result: Success wraps the Merchant, and Error carries a reason and additional text.
 */
package br.com.calnolio.sdk.android.activation.domain.model.api.response

sealed class Result {
    data class Success(val merchant: Merchant) : Result()
    data class Error(val reason: String, val additionalInfo: String) : Result()
}
