package stone.utils.datacontainermapper

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import stone.application.enums.InstalmentTransactionEnum
import stone.utils.GlobalInformations
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The bitmap of a Base64 PNG; null for no text.
 */
fun base64ToBitmap(base64: String?): Bitmap? = base64?.let {
    val bytes = Base64.decode(it, Base64.NO_WRAP)
    BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
}

/**
 * The instalments of a count; 0 is a single payment, like 1.
 */
fun Int.toInstalmentTransactionEnum(): InstalmentTransactionEnum =
    InstalmentTransactionEnum.values().firstOrNull { it.count == this } ?: InstalmentTransactionEnum.ONE_INSTALMENT

/**
 * A transaction's date (yyyy-MM-dd) and time (HH:mm:ss) as one Date.
 */
fun String.dateStringToDate(time: String?): Date =
    SimpleDateFormat("${GlobalInformations.STRING_FORMAT_DATE} ${GlobalInformations.STRING_FORMAT_TIME}", Locale.getDefault())
        .parse("$this $time")!!
