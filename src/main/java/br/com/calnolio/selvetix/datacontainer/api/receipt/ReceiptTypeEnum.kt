/*
 * Receipt kinds: payment or cancellation, each for the client or the merchant.
 */
package br.com.calnolio.selvetix.datacontainer.api.receipt

enum class ReceiptTypeEnum { PAYMENT_CLIENT, PAYMENT_MERCHANT, CANCEL_CLIENT, CANCEL_MERCHANT }
