/*
 * Sealed set of three bar durations, converted by toSnackbarLength.
 */
package ui.snackbar

sealed class SnackbarDuration {
    object Short : SnackbarDuration()
    object Long : SnackbarDuration()
    object Indefinite : SnackbarDuration()
}
