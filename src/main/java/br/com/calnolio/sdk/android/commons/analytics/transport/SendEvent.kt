package br.com.calnolio.sdk.android.commons.analytics.transport

/**
 * What one request to a server gave: its address, the HTTP status (null when no answer came) and
 * how long it took.
 */
data class SendEvent(val url: String, val status: Int?, val elapsedMillis: Long)
