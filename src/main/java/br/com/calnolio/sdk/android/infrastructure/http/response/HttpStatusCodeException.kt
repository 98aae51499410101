package br.com.calnolio.sdk.android.infrastructure.http.response

/** The server answered with a status outside 2xx. */
class HttpStatusCodeException(val status: Int) : Exception("HTTP status $status")
