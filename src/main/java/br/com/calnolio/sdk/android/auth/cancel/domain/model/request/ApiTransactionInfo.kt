/*
 * Transaction to cancel: both keys may be null, but amount and date-time are required.
 */
package br.com.calnolio.sdk.android.auth.cancel.domain.model.request

import java.util.Date

interface ApiTransactionInfo {
    val transactionKey: String?
    val initiatorTransactionKey: String?
    val isCapture: Boolean
    val amount: String
    val transactionDateTime: Date
}
