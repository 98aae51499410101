/*
 * Throwable whose message is the optional invoice message it holds.
 */
package br.com.calnolio.sdk.android.invoice.domain.exception

data class FailedException(val invoiceMsg: String? = null) :
    Throwable(message = invoiceMsg)
