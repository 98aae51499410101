/*
 * Reads terminal settings through a ContentResolver and writes preferences back through it. Each
 * typed getter builds a uri for the key, queries the single "value" column and lets parseCursor
 * read the first row and close the cursor. A null or blank result falls back to the default, or to
 * null in the OrNull variants. Boolean getters pass "FeatureFlag" to the uri helper, getValues
 * reads two columns with "Value", and setPreferences inserts one ContentValues built from a map.
 */
package br.com.calnolio.selvetix.settings.client.domain

import android.content.ContentResolver
import android.content.ContentValues
import android.database.Cursor

import br.com.calnolio.selvetix.settings.client.TerminalSettingsRepositoryContract
import br.com.calnolio.selvetix.settings.client.domain.helper.UriHelper
import br.com.calnolio.selvetix.settings.client.domain.model.TerminalSettingsValues

class TerminalSettingsRepository @JvmOverloads constructor(
    private val contentResolver: ContentResolver,
    private val uriHelper: UriHelper = UriHelper()
) : TerminalSettingsRepositoryContract {

    override fun getString(key: String, defaultValue: String): String {
        val uri = uriHelper.createUri(key)
        val parsedValue = contentResolver.query(
            uri,
            arrayOf("value"),
            null,
            null,
            null
        )?.parseCursor()
        // A null cursor, no row, a missing column or a blank string such as "  " all yield
        // defaultValue; otherwise the raw string is returned untrimmed.
        return if (parsedValue.isNullOrBlank()) defaultValue else parsedValue
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        val uri = uriHelper.createUri(key)
        val parsedValue = contentResolver.query(
            uri,
            arrayOf("value"),
            null,
            null,
            null
        )?.parseCursor()
        // Only null or blank falls back; a non-blank value that is not a whole number, such as
        // "12a", makes toInt throw NumberFormatException instead of returning defaultValue.
        return if (parsedValue.isNullOrBlank()) defaultValue else parsedValue.toInt()
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        val uri = uriHelper.createUri(key)
        val parsedValue = contentResolver.query(
            uri,
            arrayOf("value"),
            null,
            null,
            null
        )?.parseCursor()
        // As in getInt, text outside Long range such as "9999999999999999999" makes toLong throw
        // rather than fall back.
        return if (parsedValue.isNullOrBlank()) defaultValue else parsedValue.toLong()
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        // Boolean settings are looked up with the "FeatureFlag" argument, unlike the other typed
        // getters.
        val uri = uriHelper.createUri(key, "FeatureFlag")
        val parsedValue = contentResolver.query(
            uri,
            arrayOf("value"),
            null,
            null,
            null
        )?.parseCursor()
        // toBoolean is true only for "true" in any letter case; other non-blank text, such as "1"
        // or "yes", gives false, not defaultValue.
        return if (parsedValue.isNullOrBlank()) defaultValue else parsedValue.toBoolean()
    }

    override fun getStringOrNull(key: String): String? {
        val uri = uriHelper.createUri(key)
        val parsedValue = contentResolver.query(
            uri,
            arrayOf("value"),
            null,
            null,
            null
        )?.parseCursor()
        // Blank strings are reported as absent, so callers never receive an empty string here.
        return if (parsedValue.isNullOrBlank()) null else parsedValue
    }

    override fun getIntOrNull(key: String): Int? {
        val uri = uriHelper.createUri(key)
        val parsedValue = contentResolver.query(
            uri,
            arrayOf("value"),
            null,
            null,
            null
        )?.parseCursor()
        return if (parsedValue.isNullOrBlank()) null else parsedValue.toInt()
    }

    override fun getLongOrNull(key: String): Long? {
        val uri = uriHelper.createUri(key)
        val parsedValue = contentResolver.query(
            uri,
            arrayOf("value"),
            null,
            null,
            null
        )?.parseCursor()
        return if (parsedValue.isNullOrBlank()) null else parsedValue.toLong()
    }

    override fun getBooleanOrNull(key: String): Boolean? {
        val uri = uriHelper.createUri(key, "FeatureFlag")
        val parsedValue = contentResolver.query(
            uri,
            arrayOf("value"),
            null,
            null,
            null
        )?.parseCursor()

        // Same parsing as getBoolean, but an absent or blank value gives null, letting callers
        // tell an unset flag from false.
        return if (parsedValue.isNullOrBlank()) null else parsedValue.toBoolean()
    }

    override fun getValues(key: String, defaultValue: String): TerminalSettingsValues<String?> {
        val uri = uriHelper.createUri(key, "Value")
        var localValue: String? = null
        var remoteValue: String? = null

        contentResolver.query(
            uri,
            arrayOf(
                "localValue",
                "remoteValue"
            ),
            null,
            null,
            null
        )?.use {
            // With no row both values stay null, and defaultValue still reaches the result.
            if (!it.moveToFirst()) return@use

            // Each column is checked on its own, so a provider returning only one of the two still
            // fills that one.
            localValue = if (
                it.getColumnIndex("localValue") != INDEX_NOT_FOUND
            ) it.getString(it.getColumnIndex("localValue"))
            else null

            remoteValue = if (
                it.getColumnIndex("remoteValue") != INDEX_NOT_FOUND
            ) it.getString(it.getColumnIndex("remoteValue"))
            else null
        }

        return TerminalSettingsValues(localValue, remoteValue, defaultValue)
    }

    override fun setPreferences(values: Map<String, Any>) {
        val uri = uriHelper.createUri(
            refs = "Preferences"
        )
        val contentValues = ContentValues(values.size)

        // The exception is thrown while building, before insert, so a map with any unsupported
        // value such as a Double writes nothing at all.
        values.forEach { (key, value) ->
            when (value) {
                is Boolean -> contentValues.put(key, value)
                is String -> contentValues.put(key, value)
                is Long -> contentValues.put(key, value)
                is Int -> contentValues.put(key, value)
                else -> throw IllegalStateException(
                    "Key = $key value = $value, Requested type is not supported, only primitive data types are supported (Bool, Int, Long, String)"
                )
            }
        }

        // All entries go in one insert call; an empty map still inserts an empty ContentValues.
        contentResolver.insert(uri, contentValues)
    }

    /**
     * Parses the [Cursor] object and extracts the value from the "value" column.
     *
     * The [Cursor] object is closed after the value is extracted.
     *
     * @return The value of the "value" column, or null when the column is missing.
     */
    private fun Cursor.parseCursor(): String? = this.use {
        // Only the first row's "value" is returned. The cursor is closed on every path.
        if (!this.moveToFirst()) return@use null
        val columnIndex = this.getColumnIndex("value")
        if (columnIndex == INDEX_NOT_FOUND) {
            null
        } else {
            this.getString(columnIndex)
        }
    }

    companion object {

        /**
         * Cursor.getColumnIndex returns -1 when the column is absent.
         */
        private const val INDEX_NOT_FOUND = -1
    }
}
