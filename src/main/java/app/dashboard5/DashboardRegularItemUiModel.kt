/*
 * Holds the display-ready state of one regular dashboard row, as filled in by
 * MetricValue.toUiModel, including its optional click callback.
 */
package app.dashboard5

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import listitem.UiModel

data class DashboardRegularItemUiModel(
    val id: Int?,
    @DrawableRes val iconResId: Int,
    @StringRes val titleResId: Int,
    val value: String,
    val isChevronVisible: Boolean,
    val isDraggable: Boolean,
    val isIconClickable: Boolean,
    val onClickAction: ((android.content.Context, Int?) -> Unit)?,
) : UiModel
