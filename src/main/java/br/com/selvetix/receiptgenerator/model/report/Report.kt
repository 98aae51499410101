package br.com.selvetix.receiptgenerator.model.report

import android.graphics.Bitmap
import br.com.calnolio.selvetix.receiptmanager.print.model.common.Device

/**
 * A sales report to print: a header with its totals (none when the period has no sales), then
 * one detailed group of brands per payment type.
 */
data class Report(
    val type: String,
    val period: String,
    val company: String,
    val address: String,
    val device: Device,
    val logo: Bitmap?,
    val consolidatedReport: ConsolidatedReport?,
    val detailedReport: List<DetailedReport>,
)

/**
 * The report's totals; money values are preformatted, a null figure is not printed.
 */
data class ConsolidatedReport(
    val authorizedNumber: Long,
    val authorizedAmount: String,
    val canceledNumber: Long?,
    val canceledAmount: String?,
    val totalApproved: String,
    val totalCredit: String?,
    val totalDebit: String?,
    val totalVoucher: String?,
    val totalPix: String?,
)

data class DetailedReport(val title: String, val detailedReportByBrand: List<DetailedReportByBrand>)
