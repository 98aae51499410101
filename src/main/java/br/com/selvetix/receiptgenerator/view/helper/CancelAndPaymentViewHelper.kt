/*
 * Builds the printable view for payment and cancellation receipts. createView first picks a layout
 * resource from the receipt subtype and inflates it through PrintViewHelper. It then hands the
 * layout and that subtype's payload to the payment or cancel field filler. Payment receipts choose
 * between a normal and an enlarged layout from the payload's isEnlarged flag, while both cancel
 * subtypes share one layout. The result is always a single-view list.
 */
package br.com.selvetix.receiptgenerator.view.helper

import android.content.Context
import android.view.View
import br.com.selvetix.receiptgenerator.R
import br.com.selvetix.receiptgenerator.model.PrintTypeReceipt
import br.com.selvetix.receiptgenerator.view.cancel.PrintCancelViewHelper
import br.com.selvetix.receiptgenerator.view.contract.PrintViewContract
import br.com.selvetix.receiptgenerator.view.payment.PrintPaymentViewHelper

class CancelAndPaymentViewHelper : PrintViewContract {

    override fun createView(context: Context, printTypeReceipt: PrintTypeReceipt): List<View> {
        val layout = PrintViewHelper.inflateViewBaseOnMeasureSpec(
            context, getResLayoutByTypeReceipt(printTypeReceipt)
        )
        // The layout is inflated before this branch, so each setFields call writes into the layout
        // matching its subtype; subtypes not listed here are left unfilled.
        when (printTypeReceipt) {
            is PrintTypeReceipt.PaymentEstablishmentPrintReceipt -> {
                PrintPaymentViewHelper().setFields(layout, printTypeReceipt.paymentEstablishmentReceipt)
            }
            is PrintTypeReceipt.PaymentClientPrintReceipt -> {
                PrintPaymentViewHelper().setFields(layout, printTypeReceipt.paymentClientReceipt)
            }
            is PrintTypeReceipt.CancelEstablishmentPrintReceipt -> {
                PrintCancelViewHelper().setFields(layout, printTypeReceipt.cancelEstablishmentReceipt)
            }
            is PrintTypeReceipt.CancelClientPrintReceipt -> {
                PrintCancelViewHelper().setFields(layout, printTypeReceipt.cancelClientReceipt)
            }
        }

        return listOf(layout)
    }

    private fun getResLayoutByTypeReceipt(printTypeReceipt: PrintTypeReceipt) = when (printTypeReceipt) {
        is PrintTypeReceipt.PaymentEstablishmentPrintReceipt -> {
            getLayoutPayment(printTypeReceipt.paymentEstablishmentReceipt.isEnlarged)
        }
        is PrintTypeReceipt.PaymentClientPrintReceipt -> {
            getLayoutPayment(printTypeReceipt.paymentClientReceipt.isEnlarged)
        }
        is PrintTypeReceipt.CancelEstablishmentPrintReceipt, is PrintTypeReceipt.CancelClientPrintReceipt -> {
            R.layout.receipt_manager_cancel_establishment_and_client
        }
        else -> 0
    }

    private fun getLayoutPayment(isEnlarged: Boolean) = if (isEnlarged) R.layout.receipt_manager_payment_establishment_and_client_enlarged
    else R.layout.receipt_manager_payment_establishment_and_client
}
