package br.com.calnolio.selvetix.settings.service.data

import android.content.Context

/** Settings set on this terminal (preferences). */
class LocalTerminalSettingsDataSource(context: Context) : TerminalSettingsDataSource(
    "Local", context.getSharedPreferences("terminal_settings_local", Context.MODE_PRIVATE)
)

/** Settings the terminal management sends to this terminal. */
class RemoteTerminalSettingsDataSource(context: Context) : TerminalSettingsDataSource(
    "Remote", context.getSharedPreferences("terminal_settings_remote", Context.MODE_PRIVATE)
)
