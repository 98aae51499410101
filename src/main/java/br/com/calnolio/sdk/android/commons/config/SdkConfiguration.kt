package br.com.calnolio.sdk.android.commons.config

import br.com.calnolio.sdk.android.commons.config.domain.environment.AcquirerGateway

/**
 * The SDK's configuration. The request-signing keys are the settings "stone.hmacClientKey" and
 * "stone.hmacClientSalt", which a run gives; the SDK holds none of its own.
 */
object SdkConfiguration {

    class SecurityKeys(val hmacClientKey: String, val hmacClientSalt: String)

    /** The acquirer the transactions go to: the setting "stone.gateway", STONE when it is not given. */
    val gateway: AcquirerGateway
        get() = AcquirerGateway.valueOf(System.getProperty("stone.gateway", AcquirerGateway.STONE.name))

    @JvmStatic
    fun getSecurityKeys(): SecurityKeys =
        SecurityKeys(
            System.getProperty("stone.hmacClientKey") ?: error("stone.hmacClientKey is not set"),
            System.getProperty("stone.hmacClientSalt") ?: error("stone.hmacClientSalt is not set")
        )
}
