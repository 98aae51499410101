/*
 * Null-safe boolean helpers that treat a missing value, or a missing settings manager, as false.
 */
package br.com.calnolio.selvetix.pal.hal.extensions

import br.com.calnolio.selvetix.settings.client.domain.TerminalSettingsManager
import br.com.calnolio.selvetix.settings.client.domain.model.TerminalSettingsConfig

fun Boolean?.orFalse() = this ?: false


internal fun TerminalSettingsManager?.getOrFalse(config: TerminalSettingsConfig<Boolean>) =
    this?.get(config) ?: false
