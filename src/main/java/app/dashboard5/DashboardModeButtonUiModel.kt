/*
 * Describes one dashboard mode button: icon and title resources, an enabled flag and an optional
 * callback taking an Int list.
 */
package app.dashboard5

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import listitem.UiModel

data class DashboardModeButtonUiModel(
    @DrawableRes val iconResId: Int,
    @StringRes val titleResId: Int,
    val isEnabled: Boolean,
    val onClickAction: ((List<Int>) -> Unit)? = null,
)
