package br.com.selvetix.receiptgenerator.view.cancel

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import br.com.selvetix.receiptgenerator.R
import br.com.selvetix.receiptgenerator.model.cancel.CancelReceipt
import br.com.selvetix.receiptgenerator.view.helper.PrintViewHelper

/**
 * Fills a cancellation receipt layout: the logo, then one line per printed field.
 */
class PrintCancelViewHelper {

    fun setFields(layout: View, receipt: CancelReceipt) {
        layout.findViewById<ImageView>(R.id.logoImageView)!!.apply {
            setImageBitmap(receipt.logo)
            visibility = if (receipt.logo == null) View.GONE else View.VISIBLE
        }
        val lines = PrintViewHelper.receiptHeader(
            receipt.copyLabel, receipt.merchantName, receipt.merchantAddress, receipt.merchantDocument,
            receipt.transactionType, receipt.brand, receipt.cardNumber, receipt.date
        ) + listOf(
            "CANCELAMENTO DE VENDA",
            "VALOR CANCELADO: " + PrintViewHelper.money(receipt.amount),
            receipt.authorizationCode?.let { "AUT: $it" },
            receipt.acquirerTransactionKey?.let { "ATK: $it" },
            PrintViewHelper.deviceLine(receipt.device)
        )
        layout.findViewById<TextView>(R.id.receiptTextView)!!.text = lines.filterNotNull().joinToString("\n")
    }
}
