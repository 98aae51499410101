package br.com.calnolio.selvetix.settings.service.di

import android.content.Context
import android.os.Build

/** The terminal's model and serial number, as the settings service sends them. */
class DeviceInfoComponent private constructor() {

    fun getManufacturerModel(): String = Build.MODEL

    @Suppress("DEPRECATION")
    fun getSerialNumber(): String = Build.SERIAL

    companion object {
        fun get(context: Context) = DeviceInfoComponent()
    }
}
