/*
 * Draws progress as a bar with a value label and a tick, and swaps in a done layout when finished.
 * The constructor inflates the layout into this view and caches its children, the label's starting
 * color and a pixel offset. The setters post their work, so updates run on the UI thread in call
 * order. onLayout places the label and shows or hides the tick from the current fill level.
 */
package com.norvolio.progressBar

import android.content.Context
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.ralnoto.tracker.legacy.utils.Logger2
import res.ChooserDialog
import app.goals.ui3.LayoutIds
import app.goals.ui3.ViewIds
import kotlin.math.roundToInt

class GoalProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val progressBar: ProgressBar
    private val valueText: TextView
    private val circleTick: ImageView
    private val doneLayout: View

    /**
     * Kept so onLayout can restore the label color after switching it to white.
     */
    private val defaultTextColor: Int
    private val pixelOffset: Int

    init {
        View.inflate(context, LayoutIds.goalProgressBar, this)

        progressBar = findViewById(ViewIds.progressBar)
        valueText = findViewById(ViewIds.valueTv)
        circleTick = findViewById(ViewIds.circleTickIv)
        doneLayout = findViewById(ViewIds.doneLayout)

        defaultTextColor = valueText.currentTextColor
        pixelOffset = context.getResources().getDimensionPixelOffset(ChooserDialog.progressOffset)
    }

    // Converts the pixel offset into progress units of the drawn progress layer.
    private fun getProgressOffset(): Int {
        val layerDrawable = progressBar.progressDrawable as LayerDrawable
        val progress = layerDrawable.findDrawableByLayerId(android.R.id.progress)
        // Pixels per progress unit over a 100-unit width, floored at 1 so a narrow or unmeasured
        // bar cannot divide by zero; a width of 300 gives 3, so a pixelOffset of 12 becomes 4.
        val density = (progress.getBounds().width() / 100f).coerceAtLeast(1f)
        return (pixelOffset / density).roundToInt()
    }

    private fun applyProgress(progress: Int) {
        // Kept below 100 so a progress value never fills the bar; completion is shown by setDone
        // instead.
        val progress = progress.coerceAtMost(99)
        doneLayout.visibility = View.GONE
        // Nonzero progress draws at least the offset, so 2 with an offset of 4 draws 4; zero or
        // negative progress draws 0.
        progressBar.progress = maxOf(if (progress > 0) getProgressOffset() else 0, progress)

    }

    private fun applyValueText(value: String) {
        doneLayout.visibility = View.GONE
        valueText.visibility = View.VISIBLE
        circleTick.visibility = View.VISIBLE
        valueText.text = value
    }

    fun setDone() {
        // Posted like the setters, so it follows earlier posted updates; a later setProgress or
        // setValueText hides the done layout again.
        post {
            valueText.visibility = View.INVISIBLE
            circleTick.visibility = View.INVISIBLE
            progressBar.progress = 0
            doneLayout.visibility = View.VISIBLE
        }
    }

    // Places the value text inside or beside the filled part of the bar.
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        try {
            val layerDrawable = progressBar.progressDrawable as LayerDrawable
            val progressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.progress)
            val layoutWidth = progressDrawable.getBounds().width()
            // Drawable level runs from 0 to 10000, so this is width * level / 10000; 400 px at
            // level 2500 gives 100 px of fill.
            val offset = layoutWidth / 100f * (progressDrawable.level / 100f)
            // If the fill is shorter than both half the bar and the label, the label sits just
            // past the fill edge in its own color; otherwise it ends at the fill edge in white.
            if (offset < layoutWidth / 2 && offset < valueText.width) {
                val textLeft = (progressDrawable.bounds.left + offset).roundToInt()
                valueText.layout(textLeft, valueText.top, textLeft + valueText.width, valueText.bottom)
                valueText.setTextColor(defaultTextColor)
            } else {
                val textLeft = (progressDrawable.bounds.left + offset - valueText.width).roundToInt()
                valueText.layout(textLeft, valueText.top, textLeft + valueText.width, valueText.bottom)
                valueText.setTextColor(-0x1)
            }
            if (progressDrawable.getBounds().left + offset >= circleTick.getLeft()
                || doneLayout.visibility == View.VISIBLE
            ) {
                circleTick.visibility = View.INVISIBLE
            } else {
                circleTick.visibility = View.VISIBLE
            }
        } catch (e: Throwable) {
            Logger2.logException(e)
        }

    }

    fun setProgress(progress: Int) {
        post { applyProgress(progress) }
    }

    fun setValueText(value: String) {
        post { applyValueText(value) }
    }

}
