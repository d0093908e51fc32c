/*
 * An ErrorInfo whose fields all have defaults: string id 0, no action and an indefinite duration.
 */
package app.goals.ui4

import ui.snackbar.ErrorInfo
import ui.snackbar.SnackbarDuration

class DefaultDialogErrorMessageUiModel(
    override val stringId: Int = 0,
    override val actionStringId: Int? = null,
    override val duration: SnackbarDuration =
        SnackbarDuration.Indefinite,
) : ErrorInfo
