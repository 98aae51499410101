package br.com.calnolio.payment.domain.datamodel

/**
 * What the payment terminal tells about itself.
 */
data class DeviceInfo(
    val isSelveTix: Boolean,
    val manufacturerName: String?,
    val serialNumber: String?,
    val fullDeviceName: String?
)
