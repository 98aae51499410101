/*
 * Holds the values describing one card transaction in a single immutable data class, with the
 * card, instalment type, business model and status kept in their own types.
 */
package br.com.calnolio.selvetix.datacontainer.api.transaction

import java.util.Date

/**
 * Being a data class, it compares by field values and supports copy; callers may leave out
 * subMerchantRegisteredIdentifier, qualifier and the deprecated isEmergencyAid, which default to
 * null, null and false, but status must be passed even when null.
 */
data class TransactionCommand(
    val amount: String,
    val itk: String,
    val orderId: String,
    val isCaptured: Boolean,
    val pINPadUsed: String,
    val instalmentCount: Int,
    val instalmentType: InstalmentType,
    val arqc: String,
    val dateTime: Date,
    val transactionReference: String,
    val paymentBusinessModel: PaymentBusinessModel,
    val signature: String,
    val card: Card,
    val status: Status?,
    val stoneCode: String,
    val subMerchantRegisteredIdentifier: String? = null,
    @Deprecated("From now on the Emergency Aid term is forbidden")
    val isEmergencyAid: Boolean = false,
    val qualifier: String? = null
)
