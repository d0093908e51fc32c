/*
 * Display data for the wheel header row: title text, three optional drawables and a styled
 * description.
 */
package app.wheel

import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import listitem.UiModel

class WheelHeaderUiModel(

        val icon: Drawable?,
        val wheelDescription: String,
        val secondaryIcon: Drawable?,
        val primaryIcon: Drawable?,
        val physicalCalsaNiaDescription: SpannableStringBuilder

) : UiModel
