package br.com.calnolio.sdk.android.commons.exceptions.http

/** No answer could be read from the server; the cause says why. */
class ReadException(cause: Exception) : Exception(cause.message, cause)
