package br.com.calnolio.selvetix.receiptmanager.print.model.common

/**
 * The terminal a receipt or report is printed on: its serial number and the SDK label printed
 * beside it.
 */
data class Device(val serial: String, val sdkLabel: String)
