/*
 * Module-internal record of a device's serial number, maker and model.
 */
package stone.providers.model.auth.revert

internal data class DeviceInfo(val serialNumber: String, val manufacturer: String, val model: String)
