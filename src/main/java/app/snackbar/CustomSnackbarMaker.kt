/*
 * Builds CustomSnackbar instances for the presenter base class. createSnackbar picks a host with
 * findSuitableParent and inflates the custom layout for it. It then sets the message, duration,
 * fade animation and flat styling, and wires the optional action, the optional dismiss callback,
 * the close icon and an optional anchor. A missing host or a failure at any step gives a null
 * result.
 */
package app.snackbar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.resources.R
import app.support.SnackbarPresenter
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.ralnoto.tracker.legacy.utils.Logger2

class CustomSnackbarMaker : SnackbarPresenter() {

    /**
     * Walks from the given view up through its parents. A CoordinatorLayout is returned at once,
     * and the FrameLayout with id android.R.id.content ends the search. Any other FrameLayout is
     * kept as the fallback, so a higher one replaces a lower one. A null start, or a chain with
     * neither kind, returns null.
     */
    private fun findSuitableParent(view: View?): ViewGroup? {
        var view = view
        var fallback: ViewGroup? = null
        do {
            if (view is CoordinatorLayout) {
                // We've found a CoordinatorLayout, use it
                return view
            } else if (view is FrameLayout) {
                if (view.id == android.R.id.content) {
                    // If we've hit the decor content view, then we didn't find a CoL in the
                    // hierarchy, so use it.
                    return view as? ViewGroup?
                } else {
                    // It's not the content view but we'll use it as our fallback
                    fallback = view as? ViewGroup?
                }
            }

            if (view != null) {
                // Else, we will loop and crawl up the view hierarchy and hope to find a
                // CoordinatorLayout
                val parent = view.parent
                // The walk stops when the parent is not a View, as at the root of the window's
                // hierarchy.
                view = if (parent is View) parent else null
            }
        } while (view != null)

        // If we reach here then we didn't find a CoL or a suitable content view so we'll fallback
        return fallback
    }

    override fun createSnackbar(parent: ViewGroup, message: String, duration: Int, dismissCallback: (() -> Unit)?, actionText: String?, actionListener: ((View) -> Unit)?): BaseTransientBottomBar<*>? {
        return try {
            val compatibleParent = findSuitableParent(parent)
            if (compatibleParent != null) {
                // attachToRoot is false because the transient bar adds the content to the parent
                // itself.
                val content = LayoutInflater.from(compatibleParent.context)
                        .inflate(R.layout.view_custom_snackbar, compatibleParent, false)

                content.findViewById<TextView>(R.id.snackBarMessageTv).text = message

                val result = CustomSnackbar(compatibleParent, content).setDuration(duration)
                result.animationMode = BaseTransientBottomBar.ANIMATION_MODE_FADE;
                result.view.elevation = 0f
                result.view.setPadding(0, 0, 0, 0)
                if (actionListener != null && actionText != null) {
                    // The wrapper runs the caller's listener with the inflated content view and
                    // then dismisses the bar, so an action click always closes it.
                    result.setAction(actionText) {
                        actionListener.invoke(content)
                        result.dismiss()
                    }
                }
                if (dismissCallback != null) {
                    result.addCallback(object : BaseTransientBottomBar.BaseCallback<CustomSnackbar>() {
                        // This runs for every dismiss event, whether timeout, swipe, action or the
                        // close icon.
                        override fun onDismissed(transientBottomBar: CustomSnackbar?, event: Int) {
                            super.onDismissed(transientBottomBar, event)
                            dismissCallback.invoke()
                        }
                    })
                }
                content.findViewById<ImageView>(R.id.snackBarCloseIv).setOnClickListener { view ->
                    dismissSnackbar(result, view)
                }
                // The anchor is searched for inside the chosen host, not inside the original
                // parent; when it is found, the bar is placed above it.
                val bottomSheet = compatibleParent.findViewById<View>(R.id.snackBarAnchor)
                if (bottomSheet != null) {
                    result.anchorView = bottomSheet
                }
                result
            } else {
                Logger2.logInfo("No suitable parent found for CustomSnackbar, please provide valid parent view")
                null
            }
        } catch (t: Throwable) {
            Logger2.logException(t)
            null
        }
    }

    private fun dismissSnackbar(snackbar: CustomSnackbar, view: View) {
        snackbar.dismiss()
    }

}
