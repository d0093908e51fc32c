package settings

import android.content.Context

/**
 * Opens the settings screen from the screen that asks for it.
 */
class StartSettingsActivityUseCase(private val settingsNavigator: SettingsNavigator) {

    fun execute(context: Context) {
        settingsNavigator.openSettings(context)
    }
}
