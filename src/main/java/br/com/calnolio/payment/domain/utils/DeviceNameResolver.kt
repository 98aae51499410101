/*
 * Turns Build.MODEL into a display name and folds several model strings onto the same name.
 * Unlisted models yield the manufacturer and model joined by a space.
 */
package br.com.calnolio.payment.domain.utils

import android.os.Build

object DeviceNameResolver {
    @JvmStatic
    fun resolve(): String =
        when (Build.MODEL) {
            "WPOS-MINI" -> "Gertec GPOS700"
            "APOS A8OVS" -> "Ingenico APOS A8"
            "WPOS-3(4G)" -> "Gertec GPOS700"
            "APOS A8" -> "Ingenico APOS A8"
            "N5" -> "Bematech NexGo N5"
            "A920" -> "A920"
            "GPOS700" -> "Gertec GPOS700"
            else -> "${Build.MANUFACTURER} ${Build.MODEL}"
        }
}
