/*
 * Holds one card transaction's fields in read-only properties; as a data class, its equality,
 * hashing and copy come from these constructor values.
 */
package br.com.calnolio.selvetix.datacontainer.api.transaction

import java.util.Date

/**
 * Status defaults to PENDING and the two nullable fields default to null, so callers may omit
 * those three arguments.
 */
data class TransactionQuery(
    val transactionId: Long,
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
    val stoneCode: String,
    val subMerchantRegisteredIdentifier: String? = null,
    val applicationId: String,
    val status: Status = Status.PENDING,
    val isEmergencyAid: Boolean,
    val qualifier: String? = null
)
