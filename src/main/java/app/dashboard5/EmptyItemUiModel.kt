package app.dashboard5

import androidx.annotation.StringRes
import listitem.UiModel

/**
 * A dashboard cell that shows only a text, [titleResId] (a string resource id).
 */
data class EmptyItemUiModel(@StringRes val titleResId: Int) : UiModel
