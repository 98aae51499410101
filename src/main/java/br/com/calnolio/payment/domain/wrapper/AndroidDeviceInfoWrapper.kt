package br.com.calnolio.payment.domain.wrapper

import android.content.Context
import android.os.Build

/**
 * The Android device's own description.
 */
class AndroidDeviceInfoWrapper(private val context: Context) {

    val model: String?
        get() = Build.MODEL
}
