package br.com.selvetix.receiptgenerator.usecase

import android.content.Context

/**
 * Entry point of the receipt generator: hands out the use case that renders receipts as images.
 */
object ReceiptManagerContract {
    fun getReceipt(context: Context) = GetReceiptUseCase(context)
}
