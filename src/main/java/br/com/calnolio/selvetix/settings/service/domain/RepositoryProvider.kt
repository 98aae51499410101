package br.com.calnolio.selvetix.settings.service.domain

import android.content.Context
import br.com.calnolio.selvetix.settings.client.TerminalSettingsRepositoryContract
import br.com.calnolio.selvetix.settings.client.domain.TerminalSettingsRepository

/** The repositories that the settings service's jobs read. */
internal object RepositoryProvider {
    fun createTerminalSettingsRepository(context: Context) = TerminalSettingsRepository(context.contentResolver)
}

/** The flag that turns on setting the terminal's clock from the server; off when not given. */
internal fun TerminalSettingsRepositoryContract.isDateTimeServiceEnabled() = getBoolean("DateTimeService", false)
