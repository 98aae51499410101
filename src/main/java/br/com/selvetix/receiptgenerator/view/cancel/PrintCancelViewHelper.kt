/*
 * Builds the cancellation copy's text: the shared receipt header, then the cancellation lines,
 * then the device line, all handed to PrintViewHelper.fillReceipt.
 */
package br.com.selvetix.receiptgenerator.view.cancel

import android.view.View
import br.com.selvetix.receiptgenerator.model.cancel.CancelReceipt
import br.com.selvetix.receiptgenerator.view.helper.PrintViewHelper

/**
 * Fills a cancellation receipt layout with one line per printed field.
 */
class PrintCancelViewHelper {

    fun setFields(layout: View, receipt: CancelReceipt) {
        // The AUT and ATK lines are null when their field is absent, and fillReceipt drops them.
        // For example, amount 2500 becomes 25.0 and prints "VALOR CANCELADO: R$ 25,00".
        PrintViewHelper.fillReceipt(layout, receipt.logo, PrintViewHelper.receiptHeader(
            receipt.copyLabel, receipt.merchantName, receipt.merchantAddress, receipt.merchantDocument,
            receipt.transactionType, receipt.brand, receipt.cardNumber, receipt.date
        ) + listOf(
            "CANCELAMENTO DE VENDA",
            "VALOR CANCELADO: " + PrintViewHelper.money(receipt.amount),
            receipt.authorizationCode?.let { "AUT: $it" },
            receipt.acquirerTransactionKey?.let { "ATK: $it" },
            PrintViewHelper.deviceLine(receipt.device)
        ))
    }
}
