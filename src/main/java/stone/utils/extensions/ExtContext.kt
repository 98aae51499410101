package stone.utils.extensions

import android.content.Context
import android.os.Build
import br.com.calnolio.payment.domain.wrapper.AndroidDeviceInfoWrapper
import stone.utils.Stone

/**
 * Empty string when the wrapper reports no model.
 */
internal fun Context.getSelveTixModel(): String =
    AndroidDeviceInfoWrapper(this).model.orEmpty()

internal fun Context.getFancyAndroidDeviceNameIfNeeded(): String =
    with(Stone.getSelveTixDevice()) {
        // Non-POS devices always get "Mobile"; on a POS, a known model name comes first, then the
        // device's full name, then manufacturer plus model.
        if (isSelveTix()) {

            // Try to use "pre-determined" devices:
            when (getSelveTixModel()) {
                "N5" -> "Bematech NexGo N5"
                "APOS A8", "APOS A8OVS" -> "Ingenico APOS A8"
                "GPOS700", "WPOS-3(4G)" -> "Gertec GPOS 700"
                else -> null
            }

                // if doesn't match any pre-determined device model:
                // then returns this device fancy name, if it contains.
                ?: getSelveTixDeviceInfo()?.fullDeviceName

                // if doesn't contain any fancy name: returns the generic name:
                ?: "${Build.MANUFACTURER} ${Build.MODEL}"

        } else "Mobile"
    }
