/*
 * Encrypts single text values with AES-GCM and decrypts them again, and copies a cursor into
 * memory with one column decrypted. Both directions must use the same key name, which for cursors
 * is the column name.
 */
package br.com.calnolio.selvetix.datacontainer.data.commom

import android.database.Cursor
import android.database.MatrixCursor
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Encrypts stored values (AES-GCM, key derived from the given key name, random IV kept in front of
 * the text, Base64).
 */
object Cypher {
    private const val TRANSFORMATION = "AES/GCM/NoPadding"
    /**
     * The first 12 decoded bytes are the IV; the rest are the ciphertext plus the 128-bit tag.
     */
    private const val IV_SIZE = 12

    private fun key(name: String) =
        SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(name.toByteArray()), "AES")

    fun encrypt(key: String, value: String): String {
        // A fresh IV on each call, so encrypting the same value twice gives different output.
        val iv = ByteArray(IV_SIZE).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key(key), GCMParameterSpec(128, iv))
        return Base64.getEncoder().encodeToString(iv + cipher.doFinal(value.toByteArray()))
    }

    fun decrypt(key: String, value: String): String {
        val bytes = Base64.getDecoder().decode(value)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, key(key), GCMParameterSpec(128, bytes, 0, IV_SIZE))
        // A wrong key or altered text makes doFinal throw instead of returning text.
        return String(cipher.doFinal(bytes, IV_SIZE, bytes.size - IV_SIZE))
    }
}

/** A copy of the cursor with the given column decrypted (the key is the column name). */
fun Cursor.decrypt(column: String): Cursor = use {
    // This is -1 when the column is absent, so no cell is decrypted and the rows are copied
    // unchanged.
    val index = getColumnIndex(column)
    MatrixCursor(columnNames, count).also { out ->
        while (moveToNext()) {
            out.addRow(Array<Any?>(columnCount) { i ->
                when {
                    isNull(i) -> null
                    i == index -> Cypher.decrypt(column, getString(i))
                    // Integer cells stay Long, and every other non-null cell is copied as its
                    // text.
                    getType(i) == Cursor.FIELD_TYPE_INTEGER -> getLong(i)
                    else -> getString(i)
                }
            })
        }
    }
}
