/*
 * Encrypts and decrypts strings with one symmetric key stored under the MASTER_KEY alias. It uses
 * the Android keystore path when hasMarshmallow() is true and the default keystore path otherwise.
 * Each call checks the version again and hands off to a private method, which reads the key from
 * KeyStoreWrapper and runs a new symmetric CipherWrapper with Base64 encoding. Encrypt and decrypt
 * read the key that createMasterKey stored under the same alias, so the version check must give
 * the same answer across these calls.
 */
package stone.utils.encryption

import android.content.Context
import stone.utils.hasMarshmallow

/**
 * This class contains a set of encryption algorithms.
 */
public class EncryptionUtil(
    context: Context
) {

    // region Properties

    private val keyStoreWrapper: KeyStoreWrapper =
        KeyStoreWrapper(context, DEFAULT_KEY_STORE_NAME)

    // endregion Properties

    // region Internal Methods

    internal fun createMasterKey() {
        if (hasMarshmallow()) {
            createAndroidSymmetricKey()
        } else {
            createDefaultSymmetricKey()
        }
    }

    internal fun removeMasterKey() {
        keyStoreWrapper.removeAndroidKeyStoreKey(MASTER_KEY)
    }

    /**
     * The output is Base64 text, and decrypt turns that form back into plain text through the
     * matching branch.
     */
    internal fun encrypt(data: String): String =
        if (hasMarshmallow()) encryptWithAndroidSymmetricKey(data)
        else encryptWithDefaultSymmetricKey(data)

    internal fun decrypt(data: String): String =
        if (hasMarshmallow()) decryptWithAndroidSymmetricKey(data)
        else decryptWithDefaultSymmetricKey(data)

    // endregion Internal Methods

    // Symmetric Private Methods

    private fun createAndroidSymmetricKey() {
        keyStoreWrapper.createAndroidKeyStoreSymmetricKey(MASTER_KEY)
    }

    private fun encryptWithAndroidSymmetricKey(data: String): String {
        val key = keyStoreWrapper.getAndroidKeyStoreSymmetricKey(MASTER_KEY)
        return CipherWrapper(CipherWrapper.TRANSFORMATION_SYMMETRIC)
            .encrypt(data, key, encodeToBase64 = true)
    }

    private fun decryptWithAndroidSymmetricKey(data: String): String {
        val key = keyStoreWrapper.getAndroidKeyStoreSymmetricKey(MASTER_KEY)
        return CipherWrapper(CipherWrapper.TRANSFORMATION_SYMMETRIC)
            .decrypt(data, key, encodeToBase64 = true)
    }

    private fun createDefaultSymmetricKey() {
        keyStoreWrapper.createDefaultKeyStoreSymmetricKey(MASTER_KEY)
    }

    private fun encryptWithDefaultSymmetricKey(data: String): String {
        val key = keyStoreWrapper.getDefaultKeyStoreSymmetricKey(MASTER_KEY)
        return CipherWrapper(CipherWrapper.TRANSFORMATION_SYMMETRIC)
            .encrypt(data, key, encodeToBase64 = true)
    }

    private fun decryptWithDefaultSymmetricKey(data: String): String {
        // A missing default-store key, or a null cipher result, gives an empty string instead of
        // an exception.
        val key = keyStoreWrapper.getDefaultKeyStoreSymmetricKey(MASTER_KEY) ?: return ""
        return CipherWrapper(CipherWrapper.TRANSFORMATION_SYMMETRIC)
            .decrypt(data, key, encodeToBase64 = true).orEmpty()
    }

    // Class Constants

    internal companion object {

        /**
         * The store name is passed to KeyStoreWrapper when the class is built.
         */
        internal const val DEFAULT_KEY_STORE_NAME = "DEFAULT_KEY_STORE"

        internal const val MASTER_KEY = "MASTER_KEY"

    }

}
