/*
 * Reads an optional Installment, treating null as zero installments.
 */
package br.com.calnolio.payment.domain.extensions

import br.com.calnolio.payment.domain.datamodel.Installment

fun Installment?.getInstallmentsCount(): Int = this?.count ?: 0

fun Installment?.getInstallmentType() : String {
    // A null installment or a count of one or less gives "NONE", so a single installment counts as
    // none.
    if (this==null || this.count <= 1) {
        return "NONE"
    }
    else if (this.isWithInterest()) {
        return "ISSR"
    }
    else {
        return "MCHT"
    }
}

fun Installment?.paymentWithoutInstallments() = getInstallmentsCount() == 0
