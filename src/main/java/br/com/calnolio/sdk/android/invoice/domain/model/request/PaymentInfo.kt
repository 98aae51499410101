/*
 * Payment input supplied by the SDK caller, with a helper that chooses which payment type is sent
 * for it.
 */
package br.com.calnolio.sdk.android.invoice.domain.model.request

import br.com.calnolio.sdk.android.invoice.domain.model.Installment
import br.com.calnolio.sdk.android.invoice.domain.model.PaymentCardType
import br.com.calnolio.sdk.android.invoice.domain.model.PaymentTypeEnum

data class PaymentInfo(
    val itk: String,
    val orderId: String? = null,
    val amount: Long,
    val currency: Short = 986,
    val paymentType: PaymentTypeEnum?,
    val product: PaymentCardType?,
    val installment: Installment?,
) {
    /**
     * Any non-null product is found in values(), so it forces CARD_PAYMENT; only a null product
     * falls back to paymentType.
     */
    fun checkCardType() = if (product in PaymentCardType.values()) {
        PaymentTypeEnum.CARD_PAYMENT
    } else {
        paymentType
    }
}
