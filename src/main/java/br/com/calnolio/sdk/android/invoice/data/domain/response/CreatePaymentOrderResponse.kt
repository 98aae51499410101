package br.com.calnolio.sdk.android.invoice.data.domain.response

import br.com.calnolio.sdk.android.invoice.domain.model.response.TransactionStatusEnum

/** Answer to the create-order request (read with Gson). */
data class CreatePaymentOrderResponse(
    val transactionStatus: TransactionStatusEnum,
    val errorMessage: String?,
    val errorCode: String?
)
