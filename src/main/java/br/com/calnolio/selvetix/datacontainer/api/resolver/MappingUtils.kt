package br.com.calnolio.selvetix.datacontainer.api.resolver

import android.content.ContentValues
import android.database.Cursor
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The trailing Z is a quoted literal, not a zone. Parsing and formatting therefore use the
 * device's default time zone.
 */
const val DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

private val LOCALE_BR: Locale = Locale.forLanguageTag("pt-BR")

/**
 * Mapping from Cursor to Any
 */
internal typealias CursorMapper<T> = Cursor.() -> T

/**
 * Mapping from T to ContentValues
 */
internal typealias CommandMapper<T> = (T) -> ContentValues

/**
 * Converts Cursor to List<Any> or null
 */
internal inline fun <T> Cursor?.toDataListOrNull(cursorMapper: CursorMapper<T?>): List<T?>? =
    use { cursor ->
        val data = mutableListOf<T?>()
        // A null cursor gives null, and an empty cursor gives an empty list. use closes the cursor
        // in both cases.
        if (cursor == null) return@use null
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast) {
                // The mapper runs with the cursor on the current row and must not move it.
                data.add(cursor.let(cursorMapper))
                cursor.moveToNext()
            }
        }
        data
    }

/**
 * Converts Cursor to List<T> or List with zero elements
 */
internal inline fun <T> Cursor?.toDataList(cursorMapper: CursorMapper<T>): List<T> =
    use { cursor ->
        val data = mutableListOf<T>()
        // A null or empty cursor gives an empty list and never null.
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast) {
                data.add(cursor.let(cursorMapper))
                cursor.moveToNext()
            }
        }
        data
    }

/**
 * Converts String to Date (Brazilian Pattern)
 *
 * @return date in Date object
 */
fun String.toDate(): Date {
    // SimpleDateFormat is not thread-safe, so each call makes its own instance. Input that does
    // not match throws ParseException.
    val dateFormat = SimpleDateFormat(DATE_TIME_FORMAT, LOCALE_BR)
    return dateFormat.parse(this) ?: throw IllegalArgumentException(
        "Incorrect date format, should be used format ${DATE_TIME_FORMAT}"
    )
}

/**
 * A null string gives null. A non-null string is parsed like toDate.
 */
fun String?.toDateNullSafe(): Date? {
    return this?.let {
        val dateFormat = SimpleDateFormat(DATE_TIME_FORMAT, LOCALE_BR)
        dateFormat.parse(it) ?: throw IllegalArgumentException(
            "Incorrect date format, should be used format $DATE_TIME_FORMAT"
        )
    }
}

/**
 * Converts Date to String (Brazilian Pattern)
 *
 * @return date as formatted String
 */
fun Date.format(): String {
    val dateFormat = SimpleDateFormat(DATE_TIME_FORMAT, LOCALE_BR)
    return dateFormat.format(this)
}
