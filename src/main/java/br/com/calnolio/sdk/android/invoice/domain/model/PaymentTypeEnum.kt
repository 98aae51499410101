/*
 * Payment types, each flagging whether it is a card or an instant payment.
 */
package br.com.calnolio.sdk.android.invoice.domain.model

enum class PaymentTypeEnum(val isCardPayment: Boolean, val isInstantPayment: Boolean) {
    CARD_PAYMENT(true, false),
    PIX(false, true)
}
