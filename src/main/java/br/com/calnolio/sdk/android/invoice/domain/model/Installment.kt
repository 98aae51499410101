package br.com.calnolio.sdk.android.invoice.domain.model

/** Instalments of a card order: who pays the interest, and how many. */
data class Installment(val installmentType: InstallmentType, val installmentNumber: Int?) {
    enum class InstallmentType(val nameValue: String) {
        NONE("NONE"),
        MERCHANT("MCHT"),
        ISSUER("ISSR")
    }
}
