/*
 * Holds a count and a private flag exposed only through isWithInterest.
 */
package br.com.calnolio.payment.domain.datamodel

class Installment(val count: Int, private val withInterest: Boolean) {
    fun isWithInterest() = withInterest
}
