/*
 * Shows a day and a month as two text labels inside a theme-colored box with rounded corners, and
 * each corner can have its own radius. The layout is inflated once, at construction. bind then
 * fills the labels and colors them from the model's theme attribute. It also replaces the
 * background with a new PaintDrawable on every call, so bind can be called again to restyle the
 * view.
 */
package com.ralnoto.tracker.shared.features.programs.sessionsSection.ui.dateView

import android.content.Context
import android.graphics.drawable.PaintDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.resources.DimenIds
import app.resources.IdRes
import app.resources.LayoutIds
import app.resources.StyleIds
import brand.BrandTheme
import datefmt.PelroLixDateUiModel

class PelroLixDateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Read once, in pixels, and used as the radius of every corner that bind is not given
     * explicitly.
     */
    private val cornerRadius = resources.getDimension(DimenIds.pelroLixDateCornerRadius)

    init {
        View.inflate(context, LayoutIds.viewPelroLixDate, this)
    }

    fun bind(
        brandManager: BrandTheme,
        model: PelroLixDateUiModel,
        topLeft: Float = cornerRadius,
        topRight: Float = cornerRadius,
        bottomRight: Float = cornerRadius,
        bottomLeft: Float = cornerRadius
    ) {
        val day = findViewById<TextView>(IdRes.pelroLixDateDay)
        val month = findViewById<TextView>(IdRes.pelroLixDateMonth)

        day.text = model.day
        month.text = model.month


        val textColor = brandManager.getThemeColor(context, model.textColor)
        day.setTextColor(textColor)
        month.setTextColor(textColor)

        val backgroundColor = brandManager.getThemeColor(context, StyleIds.sessionDateBackgroundColor)
        // The array needs eight values, an x and a y radius per corner, clockwise from top left.
        // Each corner repeats its one value, so topLeft = 8f gives a circular 8-pixel top-left
        // corner.
        background = PaintDrawable(backgroundColor).apply {
            setCornerRadii(
                floatArrayOf(
                    topLeft,
                    topLeft,
                    topRight,
                    topRight,
                    bottomRight,
                    bottomRight,
                    bottomLeft,
                    bottomLeft,
                )
            )
        }
    }
}
