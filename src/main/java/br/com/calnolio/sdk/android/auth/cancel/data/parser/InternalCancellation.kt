package br.com.calnolio.sdk.android.auth.cancel.data.parser

import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiCancellationReason
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiTransactionInfo

/** The transaction to cancel and why, as the cancellation request's elements read them. */
internal data class InternalCancellation(
    val transactionInfo: ApiTransactionInfo?,
    val cancellationReason: ApiCancellationReason?
)
