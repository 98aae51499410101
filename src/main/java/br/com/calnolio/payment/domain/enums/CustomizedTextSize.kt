package br.com.calnolio.payment.domain.enums

/**
 * Size of a printed line of text, from the fewest characters a line to the most.
 */
enum class CustomizedTextSize {
    HUGE,
    BIG,
    MEDIUM,
    SMALL
}
