package br.com.calnolio.sdk.android.auth.cancel.domain.model.response

/** The authorizer's answer to a cancellation: its data, or the reason it rejected the message. */
sealed class Result {
    data class Success(val data: CancellationData) : Result()
    data class Error(val error: String, val message: String) : Result()
}
