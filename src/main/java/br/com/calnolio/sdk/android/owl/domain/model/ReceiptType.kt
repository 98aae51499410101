package br.com.calnolio.sdk.android.owl.domain.model

/**
 * Which copy of a receipt is shown.
 */
enum class ReceiptType {
    CLIENT,
    MERCHANT
}
