package stone.utils.encryption

import android.util.Base64
import java.security.Key
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec

/**
 * Encrypts and decrypts text with a key. The result holds the initialization vector first, then
 * the encrypted text, in Base64 when asked (else as ISO-8859-1 characters).
 */
class CipherWrapper(transformation: String) {

    private val cipher: Cipher = Cipher.getInstance(transformation)

    fun encrypt(data: String, key: Key?, encodeToBase64: Boolean): String {
        cipher.init(Cipher.ENCRYPT_MODE, key)
        val bytes = cipher.iv + cipher.doFinal(data.toByteArray())
        return if (encodeToBase64) Base64.encodeToString(bytes, Base64.NO_WRAP) else String(bytes, Charsets.ISO_8859_1)
    }

    fun decrypt(data: String, key: Key, encodeToBase64: Boolean): String {
        val bytes = if (encodeToBase64) Base64.decode(data, Base64.NO_WRAP) else data.toByteArray(Charsets.ISO_8859_1)
        val ivSize = cipher.blockSize
        cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(bytes, 0, ivSize))
        return String(cipher.doFinal(bytes, ivSize, bytes.size - ivSize))
    }

    companion object {
        const val TRANSFORMATION_SYMMETRIC = "AES/CBC/PKCS7Padding"
    }
}
