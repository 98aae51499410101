/*
 * Stores receipt images as PNG files under the app's files directory: a payment or cancel folder
 * holds one subfolder per receipt id, and each subfolder holds a client and a merchant image.
 * Every public read or write first assigns the shared receiptId field, because getReceiptFilePath
 * builds its path from that field. Saving deletes every other id subfolder in the same payment or
 * cancel folder. That normally leaves a single id, which the id-less get and
 * getReceiptAvailability read back as the latest receipt. deleteAll removes the whole receipts
 * tree.
 */
package br.com.calnolio.selvetix.datacontainer.data.receipt

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import br.com.calnolio.selvetix.datacontainer.api.receipt.ReceiptTypeEnum
import br.com.calnolio.selvetix.datacontainer.api.receipt.ReceiptTypeEnum.CANCEL_CLIENT
import br.com.calnolio.selvetix.datacontainer.api.receipt.ReceiptTypeEnum.CANCEL_MERCHANT
import br.com.calnolio.selvetix.datacontainer.api.receipt.ReceiptTypeEnum.PAYMENT_CLIENT
import br.com.calnolio.selvetix.datacontainer.api.receipt.ReceiptTypeEnum.PAYMENT_MERCHANT
import br.com.calnolio.selvetix.datacontainer.data.receipt.model.Receipt
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class ReceiptDataSourceImpl(val context: Context) : ReceiptDataSource {

    private lateinit var prefixPath: String
    private lateinit var paymentPath: String
    private lateinit var cancelPath: String
    /**
     * Holds the receipt id of the call in progress; getReceiptFilePath reads it, so every caller
     * must assign it before building a path.
     */
    private lateinit var receiptId: String

    /**
     * With a files directory of /data/x/files, the paths become /data/x/files/receipts/,
     * .../receipts/payment/ and .../receipts/cancel/.
     */
    init {
        prefixPath = "${context.filesDir}/$RECEIPTS_FOLDER/"
        paymentPath = "$prefixPath$PAYMENT_FOLDER_NAME/"
        cancelPath = "$prefixPath$CANCEL_FOLDER_NAME/"
    }

    override fun save(receiptTypeEnum: ReceiptTypeEnum, receiptImage: Bitmap, receiptId: String): Boolean {
        this.receiptId = receiptId
        val prefixPath = getDirectory(receiptTypeEnum)
        val path = getReceiptFilePath(receiptTypeEnum)
        val receipt = File(path)
        val dir = File(prefixPath)
        return try {
            // Saving PAYMENT_CLIENT with id 42 keeps payment/42 and deletes every other subfolder
            // of payment/, so both images of an earlier id are lost. The compared path has no
            // trailing slash, because File paths drop the trailing separator.
            cleanOthersReceiptDirectories(dir, "$prefixPath${this.receiptId}")
            createDirectoryIfNeeded("$prefixPath${this.receiptId}/")
            // The false result for an existing file is ignored; FileOutputStream later overwrites
            // the file anyway.
            receipt.createNewFile()
            writeImageOnFile(receiptImage, receipt)
        } catch (ex: Exception) {
            ex.printStackTrace()
            false
        }
    }

    override fun get(receiptTypeEnum: ReceiptTypeEnum, receiptId: String): Receipt {
        this.receiptId = receiptId
        val path = getReceiptFilePath(receiptTypeEnum)
        val file = File(path)
        // Checked explicitly because BitmapFactory.decodeFile returns null for a missing file
        // instead of throwing.
        if (!file.exists()) {
            throw FileNotFoundException("Receipt not found!")
        }
        val cacheOptions = BitmapFactory.Options()
        cacheOptions.inPreferredConfig = Bitmap.Config.ARGB_8888
        return Receipt(this.receiptId, receiptTypeEnum, BitmapFactory.decodeFile(path, cacheOptions))
    }

    override fun get(receiptTypeEnum: ReceiptTypeEnum): Receipt {
        // The id is the name of the first entry in the type's folder. After a save, that folder
        // normally holds only one id.
        return get(receiptTypeEnum, getLatestReceiptId(receiptTypeEnum))
    }

    override fun getReceiptAvailability(): List<Receipt> {
        val list = mutableListOf<Receipt>()
        ReceiptTypeEnum.values().forEach { receiptType ->
            val latestReceiptId = try {
                getLatestReceiptId(receiptType)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (latestReceiptId != null) {
                receiptId = latestReceiptId
                val path = getReceiptFilePath(receiptType)
                val file = File(path)
                // An id folder may hold only the client or only the merchant image, so a type is
                // added only when its own file exists.
                if (file.exists()) {
                    val receipt = get(receiptType, this.receiptId)
                    list.add(receipt)
                }
            }
        }
        return list
    }

    override fun deleteAll(): Boolean {
        val dir = context.filesDir ?: return false
        // If there is no receipts folder, the method returns false, so having nothing to delete
        // counts as failure.
        val list = dir.listFiles { file: File ->
            file.name == RECEIPTS_FOLDER
        } ?: return false
        val file = list.firstOrNull() ?: return false
        return file.deleteRecursively()
    }


    private fun getLatestReceiptId(receiptType: ReceiptTypeEnum): String {
        val cleanPath = getDirectory(receiptType)
        val dir = File(cleanPath)
        // Both branches do the same lookup; getDirectory has already picked the payment or cancel
        // folder.
        return when (receiptType) {
            PAYMENT_CLIENT, PAYMENT_MERCHANT -> dir.fetchFirstOccurrence()
            CANCEL_CLIENT, CANCEL_MERCHANT -> dir.fetchFirstOccurrence()
        }
    }

    /**
     * A folder that cannot be listed, for example because it does not exist, gives
     * FileNotFoundException. An empty folder makes first() throw NoSuchElementException instead.
     */
    private fun File.fetchFirstOccurrence() = this.listFiles()?.first()?.name ?: throw FileNotFoundException("Receipt not found!")

    private fun getDirectory(receiptType: ReceiptTypeEnum) = when (receiptType) {
        PAYMENT_CLIENT, PAYMENT_MERCHANT -> paymentPath
        CANCEL_CLIENT, CANCEL_MERCHANT -> cancelPath
    }

    private fun getReceiptFilePath(receiptType: ReceiptTypeEnum) = when (receiptType) {
        PAYMENT_CLIENT -> "$paymentPath$receiptId/$CLIENT_RECEIPT_FILENAME"
        PAYMENT_MERCHANT -> "$paymentPath$receiptId/$MERCHANT_RECEIPT_FILENAME"
        CANCEL_CLIENT -> "$cancelPath$receiptId/$CLIENT_RECEIPT_FILENAME"
        CANCEL_MERCHANT -> "$cancelPath$receiptId/$MERCHANT_RECEIPT_FILENAME"
    }

    private fun cleanOthersReceiptDirectories(dir: File, path: String) {
        if (dir.exists()) {
            dir
                .listFiles { file -> file.isDirectory && file.path != path }
                ?.map {
                    // The results of map are discarded; it is used only to delete each matching
                    // directory.
                    it.deleteRecursively()
                }
        }
    }

    private fun createDirectoryIfNeeded(path: String) {
        if (!File(path).exists()) {
            File(path).mkdirs()
        }
    }

    private fun writeImageOnFile(image: Bitmap, receipt: File): Boolean {
        var out: FileOutputStream? = null
        return try {
            out = FileOutputStream(receipt)
            image.compress(Bitmap.CompressFormat.PNG, IMAGE_QUALITY, out)
            // This return leaves the function from inside try, and the finally block still closes
            // the stream. compress's own result is ignored; success means the file exists and is
            // non-empty.
            return receipt.exists() && receipt.length() > 0
        } catch (ex: Exception) {
            ex.printStackTrace()
            false
        } finally {
            try {
                out?.close()
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
        }
    }

    companion object {
        private const val RECEIPTS_FOLDER = "receipts"
        private const val PAYMENT_FOLDER_NAME = "payment"
        private const val CANCEL_FOLDER_NAME = "cancel"
        private const val CLIENT_RECEIPT_FILENAME = "client.png"
        private const val MERCHANT_RECEIPT_FILENAME = "merchant.png"
        /**
         * PNG compression is lossless, so Bitmap.compress ignores this quality value for PNG.
         */
        private const val IMAGE_QUALITY = 100
    }
}
