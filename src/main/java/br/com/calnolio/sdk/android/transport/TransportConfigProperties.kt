package br.com.calnolio.sdk.android.transport

import java.util.Properties

/**
 * The servers' addresses per gateway, environment and endpoint: transport.properties shipped with
 * the SDK. A setting (system property) of the same key takes its place, so a run or a test points
 * an endpoint at another machine.
 */
object TransportConfigProperties {

    private val properties = Properties().apply {
        TransportConfigProperties::class.java.classLoader?.getResourceAsStream("transport.properties")?.use { load(it) }
    }

    @JvmStatic
    fun getProperty(key: String, defaultValue: String): String =
        System.getProperty(key) ?: properties.getProperty(key, defaultValue)
}
