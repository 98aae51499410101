/*
 * Writes one brand's figures into the layout's text view: an optional group title, then the brand
 * line, then counts and preformatted money values.
 */
package br.com.selvetix.receiptgenerator.view.report

import android.view.View
import android.widget.TextView
import br.com.selvetix.receiptgenerator.R
import br.com.selvetix.receiptgenerator.model.report.DetailedReportByBrand

/**
 * Fills one brand's view of a detailed report group, under the group's title when asked.
 */
object PrintDetailedReportView {

    fun setFields(layout: View, title: String, detailedReportByBrand: DetailedReportByBrand, withDetailedTitle: Boolean) {
        // The title is added only when withDetailedTitle is true; otherwise the brand line opens
        // the view. For example, brand "VISA" with cardType "CREDITO" gives "VISA (CREDITO)".
        val lines = listOfNotNull(
            if (withDetailedTitle) title else null,
            detailedReportByBrand.run { "$brand ($cardType)" },
            "QUANTIDADE: ${detailedReportByBrand.quantity}",
            "CANCELADAS: ${detailedReportByBrand.totalCanceled}",
            "BRUTO: R$ ${detailedReportByBrand.totalGross}",
            "TAXA: R$ ${detailedReportByBrand.totalFee}",
            "LIQUIDO: R$ ${detailedReportByBrand.totalNet}"
        )
        // Every line is already non-null, so they are joined without filtering.
        layout.findViewById<TextView>(R.id.reportTextView)!!.text = lines.joinToString("\n")
    }
}
