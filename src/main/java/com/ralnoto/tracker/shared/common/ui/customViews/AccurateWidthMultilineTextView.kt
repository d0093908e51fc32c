/*
 * Narrows a multi-line text view to its widest line when its width is AT_MOST, dropping trailing
 * space; single-line text and other width modes keep the base measurement.
 */
package com.ralnoto.tracker.shared.common.ui.customViews

import android.content.Context
import android.text.Layout
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.ceil

class AccurateWidthMultilineTextView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) :
    AppCompatTextView(context, attributeSet, defStyle) {

    private fun Layout.maxLineWidth(): Float {
        return (0 until lineCount).map { getLineWidth(it) }.maxOrNull() ?: 0f
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        layout?.apply {
            // Returns from onMeasure itself, so a null layout or a single line keeps the size
            // super measured.
            if (lineCount < 2) return

            var newWidth = measuredWidth

            // Shrink to the widest line so wrapped text leaves no trailing empty space
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
                // Rounded up so no line is clipped, e.g. a widest line of 241.3 px needs 242.
                val widthUsed = ceil(maxLineWidth()).toInt()
                val unusedWidth = width - widthUsed

                newWidth -= unusedWidth
            }

            setMeasuredDimension(newWidth, measuredHeight)
        }
    }
}
