/*
 * Reads terminal settings by key, looking first in the settings repository, then in feature-flag
 * properties, and finally falling back to the caller's default. The type to read (Boolean, Int,
 * Long or String) is taken from the runtime class of the default, so the default fixes both the
 * type of the result and the value used when nothing is found. Multi-value reads go straight to
 * the repository and accept only String defaults. Writes drop null entries before passing
 * preferences to the repository.
 */
package br.com.calnolio.selvetix.settings.client.domain

import android.content.Context
import android.content.res.Resources

import br.com.calnolio.selvetix.config.helper.FeatureFlagProperties
import br.com.calnolio.selvetix.settings.client.TerminalSettingsRepositoryContract
import br.com.calnolio.selvetix.settings.client.domain.model.TerminalSettingsConfig
import br.com.calnolio.selvetix.settings.client.domain.model.TerminalSettingsValues

import kotlin.reflect.KClass

import org.slf4j.LoggerFactory

internal class TerminalSettingsManager(
    private val context: Context,
    private val terminalSettingsRepository: TerminalSettingsRepositoryContract = TerminalSettingsRepository(context.contentResolver),
    private val featureFlagProperties: FeatureFlagProperties = FeatureFlagProperties(context)
) {

    constructor(context: Context) : this(
        context,
        TerminalSettingsRepository(context.contentResolver),
        FeatureFlagProperties(context)
    )

    companion object {
        private val logger = LoggerFactory.getLogger(TerminalSettingsManager::class.simpleName)
    }

    fun <T : Any> get(terminalSettingsConfig: TerminalSettingsConfig<T>): T = get(
        terminalSettingsConfig.key,
        terminalSettingsConfig.defaultValue
    )

    /**
     * Example: get("k", 5) resolves Int::class, tries getIntOrNull("k"), then
     * featureFlagProperties.getInt("k"), and returns 5 only if both give null. A missing resource
     * in either source counts as null.
     */
    fun <T : Any> get(key: String, defaultValue: T): T =
        getFromRepository(key, defaultValue::class) ?: getFeatureFlagPropsValue(
            key,
            defaultValue::class
        ) ?: defaultValue

    @Suppress("IMPLICIT_CAST_TO_ANY", "USELESS_CAST")
    private fun <T : Any> getFeatureFlagPropsValue(key: String, clazz: KClass<T>): T? {
        return try {
            when (clazz) {
                // Long has no feature-flag getter of its own, so the Int value is widened.
                Boolean::class -> featureFlagProperties.getBoolean(key) as T?
                Int::class -> featureFlagProperties.getInt(key) as T?
                Long::class -> featureFlagProperties.getInt(key).toLong() as T?
                String::class -> featureFlagProperties.getString(key) as T?
                else -> {
                    // Unsupported types here give null, so get returns the default; the repository
                    // lookup has already thrown for such types before this runs.
                    logger.error(
                        "Requested {} type for {} key is not supported. Only Boolean, Int, Long and String are supported. Returning null",
                        clazz,
                        key
                    )
                    null
                }
            }
        } catch (exception: Resources.NotFoundException) {
            logger.warn("Resource not found in config or in app, returning null: ", exception)
            null
        }
    }

    @Suppress("IMPLICIT_CAST_TO_ANY", "USELESS_CAST")
    private fun <T : Any> getFromRepository(key: String, clazz: KClass<T>): T? {
        return try {
            when (clazz) {
                // The casts are unchecked; the when over clazz makes each getter match T.
                Boolean::class -> terminalSettingsRepository.getBooleanOrNull(key) as T?
                Int::class -> terminalSettingsRepository.getIntOrNull(key) as T?
                Long::class -> terminalSettingsRepository.getLongOrNull(key) as T?
                String::class -> terminalSettingsRepository.getStringOrNull(key) as T?
                else -> throw IllegalStateException(
                    "Requested $clazz type for $key key " +
                        "is not supported. Only Boolean, Int, Long and String are supported. Returning null"
                )
            }
        } catch (exception: IllegalStateException) {
            // Rethrown so that an unsupported type fails the call instead of being read as a
            // missing value.
            throw exception
        } catch (exception: Resources.NotFoundException) {
            logger.warn("Resource not found inside repository, returning null: ", exception)
            null
        }
    }

    fun <T : Any> getValues(terminalSettingsConfig: TerminalSettingsConfig<T>) = getValues(
        terminalSettingsConfig.key,
        terminalSettingsConfig.defaultValue
    )

    @Suppress("USELESS_CAST")
    fun <T> getValues(key: String, defaultValue: T): TerminalSettingsValues<T> {
        // Any default that is not a String is rejected before the repository is asked.
        if (defaultValue !is String) {
            throw IllegalStateException(
                "Requested type is not supported in getValues yet, for now only String is supported"
            )
        }
        val tsValues = terminalSettingsRepository.getValues(
            key,
            defaultValue
        ) as TerminalSettingsValues<T>
        return tsValues
    }

    /**
     * Only the exact strings "true" and "false" map to a Boolean; anything else, null included,
     * gives null.
     */
    private fun String?.toBooleanFromTerminalSettings(): Boolean? = when (this) {
        "false" -> false
        "true" -> true
        else -> null
    }

    /**
     * Null stays null, but a non-numeric string makes toInt throw NumberFormatException.
     */
    private fun String?.toIntFromTerminalSettings(): Int? = this?.toInt()

    fun setPreferences(preferences: Map<String, Any?>) {
        // Null values are removed first, so the cast to a map of non-null values holds for every
        // entry passed on.
        @Suppress("UNCHECKED_CAST")
        terminalSettingsRepository.setPreferences(preferences.filterValues { it != null } as Map<String, Any>)
    }
}
