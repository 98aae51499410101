package stone.providers.model.auth.payment

/** The terminal or pinpad that read the card. */
data class DeviceInfo(
    val isPos: Boolean,
    val sdkVersion: String,
    val manufacturer: String,
    val model: String,
    val serialNumber: String,
    val osVersion: String
)
