/*
 * Picks the view helper by the kind of print request: ReportViewHelper for a report,
 * CancelAndPaymentViewHelper for any receipt copy. Each view it builds is measured at paper width,
 * then drawn onto a bitmap of exactly its measured size.
 */
package br.com.selvetix.receiptgenerator.usecase

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import br.com.selvetix.receiptgenerator.model.PrintTypeReceipt
import br.com.selvetix.receiptgenerator.view.helper.CancelAndPaymentViewHelper
import br.com.selvetix.receiptgenerator.view.helper.PrintViewHelper
import br.com.selvetix.receiptgenerator.view.helper.ReportViewHelper

/**
 * Renders a receipt or a report as the images the printer prints, one per view, in print order.
 */
class GetReceiptUseCase(private val context: Context) {

    fun run(printTypeReceipt: PrintTypeReceipt): List<Bitmap> {
        val viewHelper = if (printTypeReceipt is PrintTypeReceipt.ReportPrintReceipt) {
            ReportViewHelper()
        } else {
            CancelAndPaymentViewHelper()
        }
        return viewHelper.createView(context, printTypeReceipt).map { view ->
            PrintViewHelper.measure(view)
            // Measuring must come first, because measuredWidth and measuredHeight stay zero until
            // then and createBitmap rejects a zero size.
            Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888).also {
                val canvas = Canvas(it)
                // A new bitmap starts transparent, so painting it white first keeps the areas the
                // view does not paint white.
                canvas.drawColor(Color.WHITE)
                view.draw(canvas)
            }
        }
    }
}
