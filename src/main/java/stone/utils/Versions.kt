/*
 * Tells whether the device runs Android 6.0 (API level 23) or newer.
 */
package stone.utils

import android.os.Build

fun hasMarshmallow(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
