/*
 * Holds one sales-history record as read from storage: amounts, card brand, status, approval and
 * optional cancellation dates, modality labels and two flags.
 */
package br.com.calnolio.selvetix.datacontainer.api.salesHistory

import java.util.Date

/**
 * approvalDate is required, while cancelledDate, walletId, cardPan and qualifier may be null when
 * the stored value is absent.
 */
data class SalesHistoryQuery(
    val salesHistoryId: Long,
    val amount: Long,
    val cancelledAmount: Long,
    val finalAmount: Long,
    val cardBrandId: Int,
    val cardBrandName: String,
    val status: String,
    val approvalDate: Date,
    val cancelledDate: Date? = null,
    val stoneId: String,
    val reducedModality: String,
    val extendedModality: String,
    val hasMultipleCancellations: Boolean,
    val isInstantPaymentTransaction: Boolean,
    val walletId: String?,
    val cardPan: String? = null,
    val qualifier: String? = null
)
