package br.com.calnolio.sdk.android.activation.domain.model.datetime.response

import java.util.Date

/** The server's date and time. */
data class DateTimeResponse(val dateTime: Date)
