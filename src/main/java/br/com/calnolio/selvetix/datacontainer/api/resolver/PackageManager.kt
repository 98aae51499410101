package br.com.calnolio.selvetix.datacontainer.api.resolver

import android.content.pm.PackageManager as ANDROID_PACKAGE_MANAGER

/**
 * Responsible for retrieve the app install status
 */
internal class PackageManager(private val androidPackageManager: ANDROID_PACKAGE_MANAGER) {

    /**
     * @return true if data-container is installed at device otherwise false
     */
    fun isDataContainerServiceInstalled(): Boolean =
        try {
            // NameNotFoundException means the package is absent, and that is reported as false.
            androidPackageManager.getPackageInfo(
                "br.com.calnolio.selvetix.datacontainer",
                ANDROID_PACKAGE_MANAGER.GET_META_DATA
            ).packageName == "br.com.calnolio.selvetix.datacontainer"
        } catch (e: ANDROID_PACKAGE_MANAGER.NameNotFoundException) {
            false
        }

    /**
     * @return data-container version name, or "4.0.1" if it is not installed
     */
    fun getDataContainerVersion(): String =
        try {
            // This default keeps version checks at major 4 when the package is missing.
            androidPackageManager.getPackageInfo(
                "br.com.calnolio.selvetix.datacontainer",
                ANDROID_PACKAGE_MANAGER.GET_META_DATA
            ).versionName!!
        } catch (e: ANDROID_PACKAGE_MANAGER.NameNotFoundException) {
            "4.0.1"
        }
}
