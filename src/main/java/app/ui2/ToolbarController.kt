/*
 * Binds the activity's custom toolbar: buttons, a text or image title, elevation and the brand
 * logo. setupTopBar hides the separate top bar container, shows the toolbar, and then either sets
 * a back button or loads the brand logo asynchronously. After that it applies a title.
 */
package app.ui2

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.core.ToolbarBinder
import app.core.ToolbarBinder.ToolbarButton
import app.imageloading.ImageLoader
import app.resources.IdRes
import brand.BrandTheme
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.shared.features.CustomToolbar

open class ToolbarController(
    private val brandManager: BrandTheme,
    private val imageDownloadService: ImageLoader
) : ToolbarBinder {

    override fun setupNavigation(
        activity: AppCompatActivity,
        leftButton: ToolbarButton?,
        middleButton: ToolbarButton?
    ) {
        val toolbar = activity.findViewById<CustomToolbar>(IdRes.customToolbar)
        toolbar.setButtons(leftButton, middleButton)
    }

    override fun findToolbar(activity: AppCompatActivity): Toolbar? {
        return activity.findViewById(IdRes.customToolbar)
    }

    override fun setTitle(activity: AppCompatActivity, title: String) {
        val toolbar = findToolbar(activity)
        // Titles are set only on a CustomToolbar; any other toolbar is left untouched.
        if (toolbar is CustomToolbar) {
            toolbar.setTextTitle(title)
        }
    }

    override fun setupTopBar(
        activity: AppCompatActivity,
        titleStringRes: Int?,
        titleDrawable: Drawable?,
        leftButton: ToolbarButton?,
        noElevation: Boolean
    ) {
        // Hide the top bar container if present
        activity.findViewById<ViewGroup>(IdRes.topBarContainer)?.let { bottom ->
            bottom.visibility = View.GONE
        }

        val toolbar = activity.findViewById<CustomToolbar>(IdRes.customToolbar)
        // Keeping toolbar.elevation leaves the layout's value; only noElevation changes it, to 0.
        val elevationPx = if (noElevation) 0f else toolbar.elevation
        toolbar.elevation = elevationPx
        toolbar.visibility = View.VISIBLE

        // Set back button if provided; else try to show secondary brand logo
        if (leftButton != null) {
            toolbar.setBackButton(leftButton)
        } else {

            // The logo arrives later on the main thread and is applied only while the activity
            // isn't finishing and the toolbar is shown. A non-Drawable result becomes null, and a
            // failure is only logged, leaving no logo.
            brandManager.getBrandLogoDrawable(activity, imageDownloadService)
                .observeOn(app.async.AndroidSchedulers.mainThread())
                .subscribe({ drawable ->
                    if (!activity.isFinishing && toolbar.isShown) {
                        toolbar.setLogoDrawable(drawable as? Drawable)
                    }
                }, {
                    Logger2.logInfo("Failed to load brand secondary logo for top bar")
                })

        }

        // Title: prefer drawable over string
        if (titleDrawable != null) {
            toolbar.setImageTitle(titleDrawable)
        } else if (titleStringRes != null) {
            // With neither a drawable nor a string resource given, the current title stays.
            toolbar.setStringResTitle(titleStringRes)
        }
    }
}
