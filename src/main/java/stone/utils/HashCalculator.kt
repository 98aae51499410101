/*
 * Computes MD5 hex digests of byte arrays or whole streams and builds a colon-separated request
 * signature from configuration keys, device identity and request data. For the signature,
 * calculateHmac first hashes a nonce from the stone code, device serial, manufacturer and
 * date-time. It then joins the nonce with the request fields into a raw string, which getSignature
 * uppercases, hashes with SHA-256 and Base64-encodes. A native library is loaded once, when the
 * object is first accessed.
 */
package stone.utils

import br.com.calnolio.sdk.android.commons.config.SdkConfiguration
import stone.utils.datacontainermapper.removeNotNumbers
import stone.utils.extensions.toBase64
import stone.utils.extensions.toBase64String
import stone.utils.extensions.toSha256

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

object HashCalculator {

    /**
     * Labels every error logged by this object.
     */
    private val TAG = this::class.java.name

    init{
        System.loadLibrary("native-lib")
    }

    @JvmStatic
    fun calculateHashCode(value: ByteArray): String {

        try {
            val md = MessageDigest.getInstance("MD5")
            md.update(value)
            val digest = md.digest()
            // BigInteger(1, ...) reads the digest as positive; toString(16) drops leading zeros,
            // so a digest starting with byte 0x0a would give 31 characters without padStart
            // restoring 32.
            return BigInteger(1, digest).toString(16).padStart(32, '0')
        }
        catch(e: Exception){
            LogUtils.logeInternal(TAG, "calculateHashCode", e)
        }

        // Any failure, such as MD5 being unavailable, yields an empty string rather than an
        // exception.
        return ""
    }

    @JvmStatic
    fun calculateHashCode(resource: InputStream): String? {

        var outputStream = ByteArrayOutputStream()

        try {
            // Reads one byte at a time until read returns -1, buffering the whole stream in
            // memory.
            var byteRead = resource.read()

            while (byteRead > -1) {
                outputStream.write(byteRead)
                byteRead = resource.read()
            }

            return calculateHashCode(outputStream.toByteArray())
        }

        catch(e: Exception){
            LogUtils.logeInternal(TAG, "calculateHashCode", e)
        }

        finally {

            // Runs even after the return above, so the caller's stream is always closed here.
            try {
                outputStream.close()
                resource.close()
            }

            catch(e: IOException){
                LogUtils.logeInternal(TAG, "calculateHashCode", e)
            }
        }

        // Reached only when reading the stream throws.
        return null
    }

    @JvmStatic
    @Throws(NoSuchAlgorithmException::class)
    fun calculateHmac(httpMethod:String, requestUri: String, payload:String, dateTime:String, stoneCode: String): String {

        val hmacConfig = SdkConfiguration.getSecurityKeys()
        val key = hmacConfig.hmacClientKey
        val serialNumber = Stone.getSelveTixDevice().getSelveTixSerialNumber()
        val brand = Stone.getSelveTixDevice().getSelveTixManufacturer()
        // The nonce depends only on these inputs, so identical inputs give an identical nonce.
        val nonce = getNonce(stoneCode+serialNumber+brand+dateTime)
        // The salt is appended directly after the Base64 payload with no separator.
        val rawSignature = "${key}:${httpMethod}:${requestUri}:${dateTime}:${nonce}:${payload.toBase64()}${hmacConfig.hmacClientSalt}"

        val signature = getSignature(rawSignature)
        return "${key}:${signature}:${nonce}:${dateTime}"
    }

    private fun getSignature(rawSignature:String): String{

        // The whole string, Base64 payload included, is uppercased before hashing, so the hash
        // covers the uppercased text.
        val upperCaseSignature = rawSignature.uppercase(Locale.getDefault())
        val sha256Signature = upperCaseSignature.toSha256()
        return sha256Signature.toBase64String()
    }

    private fun getNonce(rawNonce:String): String{
        val sha256Nonce = rawNonce.toSha256()
        return sha256Nonce.toBase64String()
    }

    @JvmStatic
    fun sanitizeHashToTableVersion(hash: String): String{
        // Keeps at most the first ten characters of the filtered hash; shorter results pass
        // through whole.
        return hash.removeNotNumbers().take(10)
    }
}
