package br.com.calnolio.sdk.android.transport

/** Switches of the transport, read from its properties (and settings of the same name). */
object FeatureToggleConfig {

    @JvmStatic
    fun isFlagHTTPCompressionEnabled(): Boolean =
        TransportConfigProperties.getProperty("stone.v1.transport.compression", "false").toBoolean()
}
