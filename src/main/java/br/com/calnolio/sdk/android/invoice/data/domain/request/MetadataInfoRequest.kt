package br.com.calnolio.sdk.android.invoice.data.domain.request

/** The app and the device that create an order. */
data class MetadataInfoRequest(
    val systemMetaData: SystemMetadata,
    val deviceMetaData: DeviceMetadata
) {
    data class SystemMetadata(val appName: String?, val sdkVersion: String)
    data class DeviceMetadata(val manufacturer: String?, val model: String?, val serialNumber: String?)
}
