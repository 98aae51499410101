/*
 * Creates and fetches AES keys in two places. The first is the platform key store, where each key
 * is generated inside the store under an alias for CBC with PKCS7 padding. The second is a key
 * store file in the app's files folder, loaded once and rewritten in full after each new key. The
 * two sets of methods share no state, so a key must be read back from the store it was created in.
 */
package stone.utils.encryption

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.io.File
import java.security.KeyStore
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

/**
 * Symmetric keys kept in the Android key store, or, before Android 6, in a key store file of the
 * app's own (named defaultKeyStoreName, in its files folder).
 */
class KeyStoreWrapper(context: Context, defaultKeyStoreName: String) {

    /**
     * Opened on first use. The platform store is loaded with no stream.
     */
    private val androidKeyStore: KeyStore by lazy {
        KeyStore.getInstance(ANDROID_KEY_STORE).apply { load(null) }
    }

    private val defaultKeyStoreFile = File(context.filesDir, defaultKeyStoreName)

    /**
     * Read from the file on first use, or started empty if the file does not exist yet. Later
     * reads use this in-memory copy, not the file.
     */
    private val defaultKeyStore: KeyStore by lazy {
        KeyStore.getInstance(KeyStore.getDefaultType()).apply {
            if (defaultKeyStoreFile.exists()) {
                defaultKeyStoreFile.inputStream().use { load(it, PASSWORD) }
            } else {
                load(null, PASSWORD)
            }
        }
    }

    /**
     * Generating through the platform provider also stores the key under alias. The returned key
     * is a handle to that stored key.
     */
    fun createAndroidKeyStoreSymmetricKey(alias: String): SecretKey =
        KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE).run {
            init(
                KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build()
            )
            generateKey()
        }

    /**
     * The cast throws when alias has no entry, because getKey then returns null, and also when the
     * entry is not a secret key.
     */
    fun getAndroidKeyStoreSymmetricKey(alias: String): SecretKey =
        androidKeyStore.getKey(alias, null) as SecretKey

    fun removeAndroidKeyStoreKey(alias: String) = androidKeyStore.deleteEntry(alias)

    fun createDefaultKeyStoreSymmetricKey(alias: String) {
        // This key is made in process memory by the default provider, not inside the platform
        // store.
        val key = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES).generateKey()
        defaultKeyStore.setEntry(alias, KeyStore.SecretKeyEntry(key), KeyStore.PasswordProtection(PASSWORD))
        // The whole store is written back to the file, overwriting it, so the new entry persists
        // after the app restarts.
        defaultKeyStoreFile.outputStream().use { defaultKeyStore.store(it, PASSWORD) }
    }

    /**
     * Returns null when alias has no entry, unlike the platform-store getter above.
     */
    fun getDefaultKeyStoreSymmetricKey(alias: String): SecretKey? =
        defaultKeyStore.getKey(alias, PASSWORD) as SecretKey?

    private companion object {
        const val ANDROID_KEY_STORE = "AndroidKeyStore"

        /**
         * The app's key store file is private to the app; it takes no password of its own.
         */
        val PASSWORD = CharArray(0)
    }
}
