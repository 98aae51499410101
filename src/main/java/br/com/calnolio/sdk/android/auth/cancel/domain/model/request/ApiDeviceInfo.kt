/*
 * Device identity for a cancellation: serial number, manufacturer and model, all non-null.
 */
package br.com.calnolio.sdk.android.auth.cancel.domain.model.request

interface ApiDeviceInfo {
    val serialNumber: String
    val manufacturer: String
    val model: String
}
