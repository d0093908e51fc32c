package ui.snackbar

/**
 * An error message shown as a snackbar or dialog: the message text, the optional action text and
 * how long it stays.
 */
interface ErrorInfo {
    val stringId: Int
    val actionStringId: Int?
    val duration: SnackbarDuration
}
