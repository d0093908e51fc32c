package drawables

import android.graphics.Rect
import android.graphics.drawable.GradientDrawable

/**
 * A filled background with a stroke round its edge, its corners rounded to half its shorter side
 * (a circle on a square view, a pill on a wider one).
 */
class RoundedBackground(
    fillColor: Int,
    strokeColor: Int,
    strokeWidthPx: Float
) : GradientDrawable() {

    init {
        shape = RECTANGLE
        setColor(fillColor)
        setStroke(Math.round(strokeWidthPx), strokeColor)
    }

    override fun onBoundsChange(r: Rect) {
        super.onBoundsChange(r)
        cornerRadius = minOf(r.width(), r.height()) / 2f
    }
}
