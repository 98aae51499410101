/*
 * Encoding helpers. Both Base64 results use NO_WRAP, so they contain no line breaks. Text is
 * turned into bytes as UTF-8.
 */
package stone.utils.extensions

import android.util.Base64
import java.security.MessageDigest

fun String.toBase64(): String = toByteArray().toBase64String()

fun String.toSha256(): ByteArray = MessageDigest.getInstance("SHA-256").digest(toByteArray())

fun ByteArray.toBase64String(): String = Base64.encodeToString(this, Base64.NO_WRAP)
