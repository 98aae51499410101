package br.com.calnolio.payment.domain.enums

/**
 * How the terminal verified the cardholder.
 */
enum class AuthMethodEnum {
    NONE,
    BYPASS,
    ON_DEVICE,
    ONLINE,
    OFFLINE,
    SIGNATURE
}
