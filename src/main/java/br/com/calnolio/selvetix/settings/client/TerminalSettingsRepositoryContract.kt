/*
 * Reads terminal settings by key as typed values, either falling back to a given default or
 * returning null. It can also read a key's local, remote and default values together, and writes a
 * map of preferences.
 */
package br.com.calnolio.selvetix.settings.client

import br.com.calnolio.selvetix.settings.client.domain.model.TerminalSettingsValues

interface TerminalSettingsRepositoryContract {
    fun getString(key: String, defaultValue: String): String
    fun getInt(key: String, defaultValue: Int): Int
    fun getLong(key: String, defaultValue: Long): Long
    fun getBoolean(key: String, defaultValue: Boolean): Boolean
    fun getStringOrNull(key: String): String?
    fun getIntOrNull(key: String): Int?
    fun getLongOrNull(key: String): Long?
    fun getBooleanOrNull(key: String): Boolean?
    fun getValues(key: String, defaultValue: String): TerminalSettingsValues<String?>
    fun setPreferences(values: Map<String, Any>)
}
