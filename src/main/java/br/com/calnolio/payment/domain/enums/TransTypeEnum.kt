/*
 * Maps each transaction type to its application type code and looks a type up from a code.
 */
package br.com.calnolio.payment.domain.enums

/**
Transaction type, identified by its application type code
 */
enum class TransTypeEnum(@JvmField val appType: String) {
    CREDIT("01"),
    DEBIT("02"),
    VOUCHER("03"),
    INSTANT_PAYMENT("100"),
    PIX("102"),
    UNDEFINED("99"),
    FILTERED("00");

    fun isInstantPayment() = instantPaymentArray.contains(this)
    fun isExtendedAIDApplied() = extendedAidArray.contains(this)

    companion object {
        // Returns the first constant whose code matches, or null when none does, including for a
        // null code.
        fun fromAppType(appType:String?) = values().firstOrNull {
                    it.appType == appType
                }
    }
}
