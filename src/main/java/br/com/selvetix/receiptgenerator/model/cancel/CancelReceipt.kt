package br.com.selvetix.receiptgenerator.model.cancel

import android.graphics.Bitmap
import br.com.calnolio.selvetix.receiptmanager.print.model.common.Device
import java.util.Date

/**
 * One copy of a card cancellation receipt. The amount is in cents; a null field is not printed.
 */
data class CancelReceipt(
    val copyLabel: String,
    val logo: Bitmap?,
    val merchantName: String?,
    val merchantDocument: String?,
    val merchantAddress: String?,
    val device: Device,
    val date: Date?,
    val transactionType: String,
    val brand: String?,
    val cardNumber: String?,
    val amount: Int,
    val authorizationCode: String?,
    val acquirerTransactionKey: String?,
)
