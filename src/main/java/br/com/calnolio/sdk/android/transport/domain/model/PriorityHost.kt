package br.com.calnolio.sdk.android.transport.domain.model

/** Where a request goes: a host given by address and port with the configured path, or a whole URL. */
sealed class PriorityHost {
    data class IP(val name: String, val ip: String, val port: Int, val path: String) : PriorityHost()
    data class URL(val url: String) : PriorityHost()
}
