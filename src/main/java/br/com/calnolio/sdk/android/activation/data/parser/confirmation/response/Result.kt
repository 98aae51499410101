/*
 * Confirmation outcome as two singletons, Success or Error, carrying no data.
 */
package br.com.calnolio.sdk.android.activation.data.parser.confirmation.response

sealed class Result {
    object Success : Result()
    object Error : Result()
}
