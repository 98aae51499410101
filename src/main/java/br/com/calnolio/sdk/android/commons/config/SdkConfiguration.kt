package br.com.calnolio.sdk.android.commons.config

/**
 * The SDK's configuration. The request-signing keys are the settings "stone.hmacClientKey" and
 * "stone.hmacClientSalt", which a run gives; the SDK holds none of its own.
 */
object SdkConfiguration {

    class SecurityKeys(val hmacClientKey: String, val hmacClientSalt: String)

    @JvmStatic
    fun getSecurityKeys(): SecurityKeys =
        SecurityKeys(
            System.getProperty("stone.hmacClientKey") ?: error("stone.hmacClientKey is not set"),
            System.getProperty("stone.hmacClientSalt") ?: error("stone.hmacClientSalt is not set")
        )
}
