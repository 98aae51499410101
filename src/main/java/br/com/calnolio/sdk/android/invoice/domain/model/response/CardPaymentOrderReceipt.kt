/*
 * Card-specific receipt that extends PaymentOrderReceipt with customer and card data and passes
 * the shared fields up to the base constructor.
 */
package br.com.calnolio.sdk.android.invoice.domain.model.response

import br.com.calnolio.sdk.android.invoice.data.domain.response.CardPaymentInfoResponse
import java.util.Date

class CardPaymentOrderReceipt(
    id: String,
    status: TransactionStatusEnum,
    createdAt: Date,
    expiresAt: Date,
    transaction: PaymentOrderReceipt.Transaction,
    val customer: PaymentOrderReceipt.Customer,
    val cardPaymentData: CardPaymentData,
    paymentType: String
) : PaymentOrderReceipt(
    id = id,
    status = status,
    createdAt = createdAt,
    expiresAt = expiresAt,
    transaction = transaction,
    paymentType = paymentType
) {
    /**
     * Details of the card result; only the product and the last four digits are required.
     */
    data class CardPaymentData(
        val atk: String?,
        val timestamp: Date?,
        val authCode: Long?,
        val product: ProductType,
        val brand: String?,
        val message: String?,
        val cardLastFourDigits: String
    )


    enum class ProductType {

        DEBIT, CREDIT;

        companion object {

            /**
             * The when covers every response constant without an else, so adding a response
             * constant stops compilation until it is mapped here.
             */
            fun fromProductResponseEnum(product: CardPaymentInfoResponse.ProductResponseEnum): ProductType =
                when (product) {
                    CardPaymentInfoResponse.ProductResponseEnum.CHCK -> DEBIT
                    CardPaymentInfoResponse.ProductResponseEnum.CRDT -> CREDIT
                }
        }
    }
}
