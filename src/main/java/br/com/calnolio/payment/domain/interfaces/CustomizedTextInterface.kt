package br.com.calnolio.payment.domain.interfaces

import br.com.calnolio.payment.domain.enums.Alignment
import br.com.calnolio.payment.domain.enums.CustomizedTextSize

/**
 * A line of text handed to the printer with its alignment and size.
 */
interface CustomizedTextInterface {
    val text: String
    val alignment: Alignment
    val textSize: CustomizedTextSize
}
