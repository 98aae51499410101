/*
 * Wraps a SharedPreferences store with logged reads, writes and deletes of String and Long
 * entries. The provider name only shapes the logger name, and priority is exposed for callers to
 * rank sources. Writes go through apply, so changes are visible in memory at once and saved to
 * disk in the background.
 */
package br.com.calnolio.selvetix.settings.service.data

import android.content.SharedPreferences

import org.slf4j.LoggerFactory

abstract class TerminalSettingsDataSource(
    provider: String,
    private val prefs: SharedPreferences,
    val priority: Int = 1,
) {
    private val logger = LoggerFactory.getLogger("${provider}TerminalSettingsDataSource")

    fun getAll(): Map<String, *> {
        return prefs.all.also {
            logger.info("getAllpreferences(values {})", it)
        }
    }

    fun get(key: String): String? {
        val value = prefs.getString(key, null)
        logger.info("get(key = {},value = {})", key, value)
        return value
    }

    fun get(key: String, defValue: String): String {
        // The elvis operator guards the platform return, so a stored null still yields defValue
        // and the result is never null.
        return prefs.getString(key, defValue) ?: defValue
    }

    fun get(key: String, value: Long): Long {
        logger.info("get(key = {} , value = {})", key, value)
        // If the key holds a non-Long value, SharedPreferences throws ClassCastException.
        return prefs.getLong(key, value).also {
            logger.info("get")
        }
    }

    fun set(key: String, value: String) {
        logger.info("set(key = {} , value = {})", key, value)
        prefs.edit().putString(key, value).apply()
        logger.info("set")
    }

    fun set(key: String, value: Long) {
        logger.info("set(key = {} , value = {})", key, value)
        prefs.edit().putLong(key, value).apply()
        logger.info("set")
    }

    fun delete(key: String) {
        logger.info("delete(key = {})", key)
        prefs.edit().remove(key).apply()
        logger.info("delete()")
    }

    fun clear() {
        logger.info("clear")
        // Removes every key in this store, not only those set through this class.
        prefs.edit().clear().apply()
    }

    fun delete(keys: Array<String>) {
        logger.info("delete (keys ={})", keys.toString())
        // All removals share one editor and one apply, so the whole batch is applied together.
        with(prefs.edit()) {
            keys.forEach { remove(it) }
            apply()
        }
    }
}
