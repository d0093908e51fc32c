/*
 * Carries the texts and optional icons for the good-to-know item. The score description is a
 * SpannableStringBuilder, so its styling spans reach the TextView.
 */
package ui.revelation

import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import listitem.UiModel

data class HsRevelationGoodToKnowUiModel(
    val title: String,
    val wheelIcon: Drawable?,
    val wheelDescription: String,
    val physicalHealthIcon: Drawable?,
    val mentalWellbeingIcon: Drawable?,
    val physicalCalsaNiaDescription: SpannableStringBuilder,
    val done: String
) : UiModel
