package br.com.calnolio.sdk.android.activation.data.parser.confirmation.request

/** Tells the terminal manager that a terminal applied its activation, and whether it succeeded. */
data class Confirmation(val terminalId: String, val merchantId: String, val success: Boolean)
