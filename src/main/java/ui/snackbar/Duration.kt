/*
 * Maps each SnackbarDuration to its Snackbar length constant. The when is exhaustive over the
 * sealed class.
 */
package ui.snackbar

import com.google.android.material.snackbar.Snackbar

fun SnackbarDuration.toSnackbarLength(): Int {
    return when (this) {
        SnackbarDuration.Short -> Snackbar.LENGTH_SHORT
        SnackbarDuration.Long -> Snackbar.LENGTH_LONG
        SnackbarDuration.Indefinite -> Snackbar.LENGTH_INDEFINITE
    }
}
