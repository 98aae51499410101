/*
 * Card part of an order's receipt response, its cardPayment field; product holds the same wire
 * codes PaymentCardType maps to debit and credit.
 */
package br.com.calnolio.sdk.android.invoice.data.domain.response

import java.util.Date

/** The card payment that paid an order. */
data class CardPaymentInfoResponse(
    val id: String,
    val message: String?,
    val authCode: Long?,
    val brand: String?,
    val cardLastFourDigits: String,
    val product: ProductResponseEnum,
    val timestamp: Date?
) {
    enum class ProductResponseEnum {
        CHCK,
        CRDT
    }
}
