package settings

import android.content.Context

/**
 * Opens the settings screen.
 */
interface SettingsNavigator {
    fun openSettings(context: Context)
}
