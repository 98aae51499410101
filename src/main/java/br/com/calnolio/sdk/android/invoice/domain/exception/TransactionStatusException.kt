package br.com.calnolio.sdk.android.invoice.domain.exception

import br.com.calnolio.sdk.android.invoice.domain.model.response.TransactionStatusEnum

/** The server did not create the order: its status, message and error code. */
class TransactionStatusException(
    val status: TransactionStatusEnum,
    message: String,
    val code: String
) : Exception(message)
