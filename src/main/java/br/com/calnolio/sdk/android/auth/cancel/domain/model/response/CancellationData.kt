/*
 * Immutable data from a cancellation answer. Every field is nullable, and the object is built
 * field by field through Builder.
 */
package br.com.calnolio.sdk.android.auth.cancel.domain.model.response

import java.util.Date

/** What the authorizer said about a cancellation. */
data class CancellationData(
    val accountBalance: String?,
    val transactionDateTime: Date?,
    val transactionReference: String?,
    val cancellationTransactionStatus: CancelTransactionStatus?,
    val responseReason: String?
) {
    /**
     * Builder fields start null, so calling build() before any setter gives all-null data; each
     * setter returns the builder for chaining.
     */
    class Builder {
        private var accountBalance: String? = null
        private var transactionDateTime: Date? = null
        private var transactionReference: String? = null
        private var cancellationTransactionStatus: CancelTransactionStatus? = null
        private var responseReason: String? = null

        fun setAccountBalance(accountBalance: String?) = apply { this.accountBalance = accountBalance }
        /**
         * This setter, like the status and reason setters, takes a non-null value, so those three
         * cannot be set back to null once set; accountBalance and transactionReference can.
         */
        fun setTransactionDateTime(transactionDateTime: Date) = apply { this.transactionDateTime = transactionDateTime }
        fun setTransactionReference(transactionReference: String?) = apply { this.transactionReference = transactionReference }
        fun setCancellationTransactionStatus(status: CancelTransactionStatus) = apply { this.cancellationTransactionStatus = status }
        fun setResponseReason(responseReason: String) = apply { this.responseReason = responseReason }

        fun build() = CancellationData(accountBalance, transactionDateTime, transactionReference, cancellationTransactionStatus, responseReason)
    }
}
