/*
 * An ErrorInfo that needs a string id and defaults to no action and an indefinite duration.
 */
package app.goals.ui4

import ui.snackbar.ErrorInfo
import ui.snackbar.SnackbarDuration

data class DialogErrorMessageUiModel(
    override val stringId: Int,
    override val actionStringId: Int? = null,
    override val duration: SnackbarDuration =
        SnackbarDuration.Indefinite,
) : ErrorInfo
