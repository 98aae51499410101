package br.com.selvetix.receiptgenerator.model.report

/**
 * One brand's figures in a detailed group of a report; money values are preformatted.
 */
data class DetailedReportByBrand(
    val cardType: String,
    val brand: String,
    val quantity: Long,
    val totalNet: String,
    val totalCanceled: Long,
    val totalGross: String,
    val totalFee: String,
)
