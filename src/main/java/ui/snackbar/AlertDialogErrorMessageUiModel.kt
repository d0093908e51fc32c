/*
 * Error info with message and optional action string ids, indefinite by default.
 */
package ui.snackbar

data class AlertDialogErrorMessageUiModel(
    override val stringId: Int,
    override val actionStringId: Int? = null,
    override val duration: SnackbarDuration = SnackbarDuration.Indefinite
) : ErrorInfo {
}
