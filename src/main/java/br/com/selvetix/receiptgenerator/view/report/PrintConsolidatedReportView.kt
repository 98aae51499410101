/*
 * Writes a report's header into the layout's text view. Five identity lines (company, address,
 * device, type and period) always come first, then the consolidated totals when there are any.
 * Money strings arrive preformatted, so only "R$ " is put in front of them.
 */
package br.com.selvetix.receiptgenerator.view.report

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import br.com.calnolio.selvetix.receiptmanager.print.model.common.Device
import br.com.selvetix.receiptgenerator.R
import br.com.selvetix.receiptgenerator.model.report.ConsolidatedReport
import br.com.selvetix.receiptgenerator.view.helper.PrintViewHelper

/**
 * Fills a report's header view: who and when, then its totals when there are any.
 */
object PrintConsolidatedReportView {

    fun setFields(
        layout: View, type: String, consolidatedReport: ConsolidatedReport?, period: String,
        companyName: String, address: String, device: Device, logo: Bitmap?
    ) {
        // The logo is set only when one is given; otherwise the image view keeps what the layout
        // gives it.
        logo?.let { layout.findViewById<ImageView>(R.id.orgLogoImageView)!!.setImageBitmap(it) }
        // When consolidatedReport is null, the elvis operator yields an empty list, so the header
        // ends after the period line.
        val lines = listOf(companyName, address, PrintViewHelper.deviceLine(device), type, period) +
            (consolidatedReport?.run {
                // The cancellation line appears only when canceledNumber is set, and each
                // payment-type total only when it is set. For example, authorizedNumber 12 with
                // amount "1.500,00" prints "AUTORIZADAS: 12  R$ 1.500,00".
                listOf(
                    "AUTORIZADAS: $authorizedNumber  R$ $authorizedAmount",
                    canceledNumber?.let { "CANCELADAS: $it  R$ $canceledAmount" },
                    "TOTAL APROVADO: R$ $totalApproved",
                    totalCredit?.let { "CREDITO: R$ $it" },
                    totalDebit?.let { "DEBITO: R$ $it" },
                    totalVoucher?.let { "VOUCHER: R$ $it" },
                    totalPix?.let { "PIX: R$ $it" }
                )
            } ?: emptyList())
        // filterNotNull removes the lines of figures that were absent.
        layout.findViewById<TextView>(R.id.reportTextView)!!.text = lines.filterNotNull().joinToString("\n")
    }
}
