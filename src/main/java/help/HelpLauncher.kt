package help

import android.content.Context

/**
 * Opens the help content of the app from the help entry points.
 */
interface HelpLauncher {

    fun launch(context: Context)
}
