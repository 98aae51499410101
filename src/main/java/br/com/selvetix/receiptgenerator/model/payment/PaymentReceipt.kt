package br.com.selvetix.receiptgenerator.model.payment

import android.graphics.Bitmap
import br.com.calnolio.selvetix.receiptmanager.print.model.common.Device
import java.util.Date

/**
 * One copy of a card payment receipt. Amounts are in cents; a null field is not printed.
 */
data class PaymentReceipt(
    val copyLabel: String,
    val isEnlarged: Boolean,
    val logo: Bitmap?,
    val merchantName: String?,
    val merchantDocument: String?,
    val merchantAddress: String?,
    val device: Device,
    val date: Date,
    val transactionType: String,
    val brand: String?,
    val cardNumber: String?,
    val cardholderName: String?,
    val amount: Int,
    val balance: Int?,
    val installmentText: String,
    val installmentCount: Int,
    val installmentValue: Int,
    val authorizationCode: String?,
    val acquirerTransactionKey: String?,
    val aid: String?,
    val arqc: String?,
    val cne: String?,
    val stoneCode: String?,
    val approvedWithPin: Boolean,
    val signatureLine: Boolean,
)
