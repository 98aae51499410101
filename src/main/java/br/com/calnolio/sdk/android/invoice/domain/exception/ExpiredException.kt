package br.com.calnolio.sdk.android.invoice.domain.exception

import java.util.Date

/** The order expired before it was paid. */
class ExpiredException(val expiresAt: Date?) : Exception("Payment order expired at $expiresAt")
