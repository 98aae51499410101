package br.com.selvetix.receiptgenerator.view.contract

import android.content.Context
import android.view.View
import br.com.selvetix.receiptgenerator.model.PrintTypeReceipt

/**
 * Turns what is to be printed into the views the printer draws, in print order.
 */
interface PrintViewContract {
    fun createView(context: Context, printTypeReceipt: PrintTypeReceipt): List<View>
}
