/*
 * Keeps two settings, the environment and the admin password, in a private SharedPreferences file.
 * get and set route the string keys "ENVIRONMENT" and "ADM_PASSWORD" to typed helpers and throw
 * IllegalArgumentException for any other key. Reads fall back to defaults when nothing is stored,
 * and the environment default depends on whether the app is debuggable.
 */
package br.com.calnolio.selvetix.datacontainer.data.system.config

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import br.com.calnolio.selvetix.datacontainer.data.system.config.model.EnvironmentEnum

/**
 * prefs and info default to values taken from context, so passing them explicitly means context is
 * not read for them.
 */
class SystemConfigDao(
    context: Context,
    private val prefs: SharedPreferences =
        context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE),
    private val info: ApplicationInfo = context.applicationInfo
) {

    companion object {
        private const val SHARED_PREFS_NAME = "system_config_prefs"
        /**
         * Returned whenever no password has been stored.
         */
        private const val DEFAULT_PASSWORD_1234 =
            "C4CAC0067EAE98C18D40520BF79124CA03DB0026903587FCDF37C9F7202DA336"
        val DEFAULT_ENV = EnvironmentEnum.SANDBOX
    }

    /**
     * Kotlin's infix and binds tighter than !=, so this masks FLAG_DEBUGGABLE out of flags before
     * comparing with zero.
     */
    private val isDebug: Boolean
        get() = info.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    fun get(key: String, selectionArgs: Array<String>? = null): String {
        return when (key) {
            "ENVIRONMENT" -> getEnvironment().name
            "ADM_PASSWORD" -> validateAdminPassword()
            else -> throw getInvalidKeyException(key)
        }
    }

    /**
     * EnvironmentEnum.valueOf throws IllegalArgumentException for a value that matches no
     * constant, and that happens before anything is written.
     */
    fun set(key: String, value: String) {
        return when (key) {
            "ENVIRONMENT" -> setEnvironment(
                EnvironmentEnum.valueOf(value)
            )
            "ADM_PASSWORD" -> setAdminPassword(value)
            else -> throw getInvalidKeyException(key)
        }
    }

    private fun getInvalidKeyException(key: String) =
        IllegalArgumentException("Key $key is not mapped on System Config Dao")

    fun getEnvironment(): EnvironmentEnum {
        //when nothing is stored yet, check if we are running on DEBUG.
        //if it is, then use DEFAULT_ENV, otherwise, use PRODUCTION
        val defaultEnv = if (isDebug) {
            DEFAULT_ENV
        } else {
            EnvironmentEnum.PRODUCTION
        }

        // A stored name that matches no constant makes valueOf throw. The elvis fallback only
        // covers a null returned by getString.
        return EnvironmentEnum.valueOf(
            prefs.getString("ENVIRONMENT", defaultEnv.name) ?: defaultEnv.name
        )
    }

    /**
     * Makes no comparison: it returns the stored string, or the default when the key is missing.
     */
    private fun validateAdminPassword() : String {
        return prefs.getString("ADM_PASSWORD", DEFAULT_PASSWORD_1234) ?: DEFAULT_PASSWORD_1234
    }

    private fun setAdminPassword(password: String) {
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so a
        // later read sees the new value.
        prefs.edit().putString("ADM_PASSWORD", password).apply()
    }

    fun setEnvironment(environmentEnum: EnvironmentEnum) {
        prefs.edit().putString("ENVIRONMENT", environmentEnum.name).apply()
    }


}
