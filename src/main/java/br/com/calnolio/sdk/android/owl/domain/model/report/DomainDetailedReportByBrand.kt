package br.com.calnolio.sdk.android.owl.domain.model.report

/**
 * One brand's figures within a payment group of a report.
 */
data class DomainDetailedReportByBrand(
    val cardType: String,
    val brand: String,
    val quantity: Long,
    val totalNet: String,
    val totalCanceled: Long,
    val totalGross: String,
    val totalFee: String,
)
