/*
 * Bundles a comparison model with optional string, color and drawable resource ids for the
 * currently shown subscore.
 */
package app.binding

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.comparison.model.HsComparisonUiModel

data class SubscoreComparisonUiModel(
    val hsComparisonUiModel: HsComparisonUiModel,
    @StringRes
    val currentSubscoreTitle: Int?,
    @ColorRes
    val currentSubscoreColor: Int?,
    @DrawableRes
    val icon: Int?
)
