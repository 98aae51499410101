package br.com.calnolio.selvetix.settings.client.domain.model

/** A terminal setting's key with the value used when neither the settings nor the config give one. */
data class TerminalSettingsConfig<T : Any>(val key: String, val defaultValue: T)

/** A setting's value on the terminal (local), from the terminal management (remote) and by default. */
data class TerminalSettingsValues<T>(val localValue: T, val remoteValue: T, val defaultValue: T)
