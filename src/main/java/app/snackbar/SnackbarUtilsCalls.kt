package app.snackbar

import android.view.View
import android.view.ViewGroup
import app.messages.ActionListener
import com.google.android.material.snackbar.BaseTransientBottomBar
import ui.snackbar.ErrorInfo

/**
 * The helpers of SnackbarUtils.kt under the name callers address them by
 * (SnackbarUtils.buildSnackbar(snackbar, parent, info, queue) { retry() }, ...).
 */
object SnackbarUtils {

    fun buildSnackbar(
        snackbar: BaseTransientBottomBar<*>?,
        parent: ViewGroup,
        uiModel: ErrorInfo?,
        actionListener: ActionListener? = null,
        actionCallback: ((View) -> Unit)? = null
    ): BaseTransientBottomBar<*>? = snackbar.buildSnackbar(parent, uiModel, actionListener, actionCallback)

    fun showIfNotDismissed(snackbar: BaseTransientBottomBar<*>) = snackbar.showIfNotDismissed()
}
