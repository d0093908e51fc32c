/*
 * Draws a row of rounded bars, one per segment, coloured to show how many of a total are done.
 * updateSegments posts its work so that measuredWidth is read after layout, fills the colors list,
 * then splits the width evenly among the bars with a 4dp gap between them.
 */
package com.fenveria.points.ui.charts

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.common.dpToPx
import app.common.dpToPxInt
import app.deeplink3.CacheRequest
import brand.BrandTheme
import di.modules.PointsComponentProvider
import javax.inject.Inject

class LinesChart @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attributeSet, defStyleAttr) {

    @Inject lateinit var brandManager: BrandTheme

    private val colors = mutableListOf<Int>()

    init {
        (context.applicationContext as PointsComponentProvider).pointsComponent()
            .inject(this)
    }

    /**
     * Each bar is 6dp tall, and margin is the gap to the next bar.
     */
    private fun createColorBar(color: Int, width: Int, margin: Int) = View(context).apply {
        layoutParams = ConstraintLayout.LayoutParams(
            width,
            dpToPxInt(6)
        ).apply {
            marginEnd = margin
        }
        background = createRoundedDrawable(color)
    }

    private fun createRoundedDrawable(color: Int): Drawable = GradientDrawable().apply {
        setColor(color)
        cornerRadius = dpToPx(4f).toFloat()
    }

    fun updateSegments(total: Int, success: Int) {
        post {
            // A success above total is ignored, which leaves the previous bars on screen.
            if (total < success) return@post

            removeAllViews()
            colors.clear()

            // When all segments are done, every bar takes the completed colour; otherwise
            // successes take the brand primary colour and the rest take the remaining colour.
            if (success == total) {
                (1..success).forEach { colors.add(brandManager.getThemeColor(context, CacheRequest.completed)) }
            } else {
                (1..success).forEach { colors.add(brandManager.getBrandPrimaryColor(context)) }
                (1..(total - success)).forEach { colors.add(brandManager.getThemeColor(context, CacheRequest.remaining)) }
            }

            val space = dpToPxInt(4)
            val availableWidth = measuredWidth
            val totalSpacing = if (total == 1) 0 else (total - 1) * space
            // Example: with 300px of width, 4 segments and 4dp as 10px, spacing is 30 and each bar
            // is 67px; integer division drops the leftover pixels. A total of 0 draws nothing.
            val barWidth = if (total == 0) 0 else (availableWidth - totalSpacing) / total

            for (i in 0 until total) {
                val color = colors[i]
                // The last bar gets no margin, so the gaps add up to totalSpacing.
                val margin = if (i == total - 1) 0 else space
                addView(createColorBar(color, barWidth, margin))
            }
        }
    }
}
