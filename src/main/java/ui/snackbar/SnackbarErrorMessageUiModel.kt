/*
 * Snackbar error info, with the same fields and indefinite default.
 */
package ui.snackbar

data class SnackbarErrorMessageUiModel(
    override val stringId: Int,
    override val actionStringId: Int? = null,
    override val duration: SnackbarDuration = SnackbarDuration.Indefinite
) : ErrorInfo {
}
