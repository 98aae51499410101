/*
 * Holds one report: merchant identity and address, serial and version, the period's start and end
 * dates, the per-brand breakdown in defaultGroup, and overall totals, with amounts kept as strings
 * and counts as Long.
 */
package br.com.calnolio.sdk.android.owl.domain.model.report

/**
 * Only canceledNumber and the fields after it are nullable, so the cancellation figures and
 * per-method totals may be absent.
 */
data class ReportData(
    val acquirerIssuedMerchantId: String,
    val affiliationKey: String,
    val city: String,
    val complement: String,
    val contactName: String,
    val country: String,
    val displayName: String,
    val email: String,
    val neighborhood: String,
    val number: String,
    val state: String,
    val street: String,
    val taxationIdentificationNumber: String,
    val taxationIdentificationType: String,
    val zipCode: String,

    val serial: String,
    val version: String,
    val startDate: String,
    val endDate: String,

    val defaultGroup: DefaultGroupType,

    val authorizedNumber: Long,
    val authorizedAmount: String,
    val totalApproved: String,

    val canceledNumber: Long?,
    val canceledAmount: String?,
    val totalCredit: String?,
    val totalDebit: String?,
    val totalVoucher: String?,
    val totalQrCode: String?,
    val totalPix: String?,
)
