/*
 * Extension helpers that turn an ErrorInfo into a custom snackbar through CustomSnackbarMaker, and
 * show a bar only while it is still live.
 */
package app.snackbar

import android.view.View
import android.view.ViewGroup
import com.google.android.material.snackbar.BaseTransientBottomBar
import app.messages.ActionListener
import ui.snackbar.ErrorInfo
import ui.snackbar.toSnackbarLength

fun BaseTransientBottomBar<*>.showIfNotDismissed() {
    // Bars of any other class are never shown by this helper.
    if (this is CustomSnackbar && ! isDismissed && ! isShown) {
        show()
    }
}

fun BaseTransientBottomBar<*>?.buildSnackbar(
        parent: ViewGroup,
        uiModel: ErrorInfo?,
        actionListener: ActionListener? = null,
        actionCallback: ((View) -> Unit)? = null
): BaseTransientBottomBar<*>? {
    return uiModel ?.let { info ->
        val text = parent.context.getString(info.stringId)
        val action = info.actionStringId?.let { id -> parent.context.getString(id) }
        val snackbarMaker = CustomSnackbarMaker()
        // The receiver, which may be null, is passed to showOnce as the current bar, and a null
        // uiModel returns null. On dismiss, actionListener is told which info was dismissed.
        snackbarMaker.showOnce(this, parent, text, info.duration.toSnackbarLength(), {
            actionListener?.dismiss(info)
        }, action, actionCallback)
    }
}
