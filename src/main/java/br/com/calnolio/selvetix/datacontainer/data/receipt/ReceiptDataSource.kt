/*
 * Stores receipt images by type and id, fetches one by type with or without an id, lists what is
 * available and clears everything; save and deleteAll report success as a Boolean.
 */
package br.com.calnolio.selvetix.datacontainer.data.receipt

import android.graphics.Bitmap
import br.com.calnolio.selvetix.datacontainer.api.receipt.ReceiptTypeEnum
import br.com.calnolio.selvetix.datacontainer.data.receipt.model.Receipt

interface ReceiptDataSource {
    fun save(receiptTypeEnum: ReceiptTypeEnum, receiptImage: Bitmap, receiptId: String): Boolean
    fun get(receiptTypeEnum: ReceiptTypeEnum, receiptId: String): Receipt
    fun get(receiptTypeEnum: ReceiptTypeEnum): Receipt
    fun getReceiptAvailability(): List<Receipt>
    fun deleteAll(): Boolean
}
