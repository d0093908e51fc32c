package settings.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import settings.SettingsNavigator

/**
 * Starts a copy of the settings intent it is given, so flags set here do not stick to the shared
 * one. Outside an Activity the screen starts in a new task.
 */
class SettingsNavigatorImpl(private val settingsActivityIntent: Intent) : SettingsNavigator {

    override fun openSettings(context: Context) {
        val intent = Intent(settingsActivityIntent)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
