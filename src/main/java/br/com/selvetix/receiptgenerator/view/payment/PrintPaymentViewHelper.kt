/*
 * Builds the payment copy's text from the shared receipt header, then the amount, installment,
 * code and EMV lines, and ends with the device line. Each optional field becomes a null line,
 * which PrintViewHelper.fillReceipt leaves out.
 */
package br.com.selvetix.receiptgenerator.view.payment

import android.view.View
import br.com.selvetix.receiptgenerator.model.payment.PaymentReceipt
import br.com.selvetix.receiptgenerator.view.helper.PrintViewHelper

/**
 * Fills a payment receipt layout with one line per printed field.
 */
class PrintPaymentViewHelper {

    fun setFields(layout: View, receipt: PaymentReceipt) {
        // installmentText is not nullable, so it always takes a line, even when it is empty. The
        // installment breakdown needs installmentCount above 1: count 3 with value 3334 prints "3
        // PARCELAS DE R$ 33,34", while 1 or 0 prints nothing. The signature text opens with two
        // line breaks, which leave blank space above the rule.
        PrintViewHelper.fillReceipt(layout, receipt.logo, PrintViewHelper.receiptHeader(
            receipt.copyLabel, receipt.merchantName, receipt.merchantAddress, receipt.merchantDocument,
            receipt.transactionType, receipt.brand, receipt.cardNumber, receipt.date
        ) + listOf(
            receipt.cardholderName,
            "VALOR: " + PrintViewHelper.money(receipt.amount),
            receipt.installmentText,
            if (receipt.installmentCount > 1) {
                "${receipt.installmentCount} PARCELAS DE " + PrintViewHelper.money(receipt.installmentValue)
            } else null,
            receipt.balance?.let { "SALDO: " + PrintViewHelper.money(it) },
            receipt.authorizationCode?.let { "AUT: $it" },
            receipt.acquirerTransactionKey?.let { "ATK: $it" },
            receipt.aid?.let { "AID: $it" },
            receipt.arqc?.let { "ARQC: $it" },
            receipt.cne?.let { "CNE: $it" },
            receipt.stoneCode?.let { "STONECODE: $it" },
            if (receipt.approvedWithPin) "TRANSACAO AUTORIZADA COM SENHA" else null,
            if (receipt.signatureLine) "\n\n________________________________\nASSINATURA DO PORTADOR" else null,
            PrintViewHelper.deviceLine(receipt.device)
        ))
    }
}
