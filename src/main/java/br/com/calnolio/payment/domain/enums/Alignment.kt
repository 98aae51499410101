package br.com.calnolio.payment.domain.enums

/**
 * Alignment of a printed line of text.
 */
enum class Alignment {
    LEFT,
    CENTER,
    RIGHT
}
