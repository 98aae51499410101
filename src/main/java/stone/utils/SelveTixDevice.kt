/*
 * Reads device identity from the handler's system configuration provider, with fixed fallback
 * strings. The getters return "Mobile" when the device is not flagged, and "Unknown" when it is
 * flagged but the field is null.
 */
package stone.utils

import br.com.calnolio.payment.domain.datamodel.DeviceInfo

class SelveTixDevice(private val palHandler: PalHandler) {

    fun isSelveTix(): Boolean{
        return getSelveTixDeviceInfo()?.isSelveTix ?: false
    }

    fun getSelveTixManufacturer(): String{

        if(isSelveTix()){
            return getSelveTixDeviceInfo()?.manufacturerName ?: "Unknown"
        }

        return "Mobile"
    }

    fun getSelveTixSerialNumber(): String{

        if(isSelveTix()){
            return getSelveTixDeviceInfo()?.serialNumber ?: "Unknown"
        }

        return "Mobile"
    }

    fun getSelveTixDeviceInfo(): DeviceInfo?{

        var deviceInfo: DeviceInfo? = null

        try {
            // Any Throwable, or a null provider, yields null, which isSelveTix treats as false.
            deviceInfo = palHandler.systemConfigProvider?.deviceInfo
        }
        catch (e: Throwable){
            // device info unavailable, falls back to null
        }

        return deviceInfo
    }
}
