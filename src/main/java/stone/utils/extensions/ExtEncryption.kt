package stone.utils.extensions

import stone.utils.GlobalInformations
import stone.utils.encryption.EncryptionUtil

/**
 * Encrypted with the SDK's master key, as Base64 text.
 */
fun String.encrypt(): String = encryptionUtil().encrypt(this)

fun String.decrypt(): String = encryptionUtil().decrypt(this)

private fun encryptionUtil() = EncryptionUtil(GlobalInformations.sessionApplication.context)
