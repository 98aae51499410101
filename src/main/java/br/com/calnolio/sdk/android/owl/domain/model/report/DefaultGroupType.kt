package br.com.calnolio.sdk.android.owl.domain.model.report

/**
 * A report's transactions grouped by payment type, one list of brand figures per group; message
 * tells why the groups are empty.
 */
data class DefaultGroupType(
    val message: String?,
    val creditBrands: List<DomainDetailedReportByBrand>?,
    val debitBrands: List<DomainDetailedReportByBrand>?,
    val voucherBrands: List<DomainDetailedReportByBrand>?,
    val qrCodeBrands: List<DomainDetailedReportByBrand>?,
    val pixBrands: List<DomainDetailedReportByBrand>?,
    val prePaidCardBrands: List<DomainDetailedReportByBrand>?,
)
