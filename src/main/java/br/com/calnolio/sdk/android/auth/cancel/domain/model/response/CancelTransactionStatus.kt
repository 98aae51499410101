/*
 * Four statuses a cancellation answer can carry in CancellationData.
 */
package br.com.calnolio.sdk.android.auth.cancel.domain.model.response

enum class CancelTransactionStatus {
    APPROVED,
    DECLINED,
    TECHNICAL_ERROR,
    NO_RSPN_TAG
}
