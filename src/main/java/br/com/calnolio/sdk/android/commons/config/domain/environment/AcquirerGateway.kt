/*
 * Gateways that SdkConfiguration.gateway parses by their exact constant name with valueOf.
 */
package br.com.calnolio.sdk.android.commons.config.domain.environment

enum class AcquirerGateway {
    STONE,
    PAGARME
}
