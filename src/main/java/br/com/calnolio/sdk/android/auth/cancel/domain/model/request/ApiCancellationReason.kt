/*
 * Nine reasons a cancellation can give, read through InternalCancellation's cancellationReason.
 */
package br.com.calnolio.sdk.android.auth.cancel.domain.model.request

enum class ApiCancellationReason {
    CUSTOMER_CANCELLATION,
    UNKNOWN_ERROR,
    SUSPECTED_MALFUNCTION,
    CARD_REMOVED_BEFORE_COMPLETION,
    UNABLE_TO_DELIVER_POS,
    INVALID_RESPONSE,
    TRANSACTION_TIMEOUT,
    ICC_DECLINED,
    NOT_FOUND
}
