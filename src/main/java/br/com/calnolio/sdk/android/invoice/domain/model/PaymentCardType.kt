package br.com.calnolio.sdk.android.invoice.domain.model

/** Card products an order can be paid with, by their code on the wire. */
enum class PaymentCardType(val nameValue: String) {
    DEBIT("CHCK"),
    CREDIT("CRDT")
}
