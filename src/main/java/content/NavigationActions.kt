package content

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Opens what a content row links to. With a target intent, a copy of it is started carrying the
 * section title and the link as extras; without one, the link itself is opened.
 */
object NavigationActions {
    const val EXTRA_TITLE = "title"
    const val EXTRA_LINK = "link"

    @JvmStatic
    fun open(activity: Activity, title: String?, link: String?, intent: Intent?) {
        if (intent != null) {
            activity.startActivity(Intent(intent).apply {
                putExtra(EXTRA_TITLE, title)
                putExtra(EXTRA_LINK, link)
            })
        } else if (!link.isNullOrEmpty()) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        }
    }
}
