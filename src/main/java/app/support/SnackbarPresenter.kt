/*
 * Lets a caller keep one transient bottom bar across calls. showOnce reuses the bar it is given
 * while that bar is still shown. Otherwise it asks the subclass's createSnackbar for a new bar,
 * shows it and returns it so the caller can store it for the next call.
 */
package app.support

import android.view.View
import android.view.ViewGroup
import com.google.android.material.snackbar.BaseTransientBottomBar

abstract class SnackbarPresenter {

    // Creates and shows a new bar only when no bar is currently shown; otherwise the given bar is returned
    fun showOnce(snackbar: BaseTransientBottomBar<*>?, parent: ViewGroup, message: String, duration: Int, callback: (() -> Unit)?, actionText: String?, listener: ((View) -> Unit)?): BaseTransientBottomBar<*>? {
        var snackbarLocal = snackbar
        // A null bar or one no longer shown gets replaced. If createSnackbar returns null, the old
        // reference, possibly null, comes back unchanged.
        if (snackbarLocal == null || !snackbarLocal.isShown()) {
            val created = createSnackbar(parent, message, duration, callback, actionText, listener)
            if (created != null) {
                created.show()
                snackbarLocal = created
            }
        }
        return snackbarLocal
    }

    protected abstract fun createSnackbar(parent: ViewGroup, message: String, duration: Int, callback: (() -> Unit)?, actionText: String?, listener: ((View) -> Unit)?): BaseTransientBottomBar<*>?
}
