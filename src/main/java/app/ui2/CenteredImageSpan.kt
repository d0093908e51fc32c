/*
 * Draws an image span centered vertically on the line's text instead of resting on the baseline.
 */
package app.ui2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ImageSpan
import kotlin.math.abs

class CenteredImageSpan(context: Context, resId: Int) : ImageSpan(context, resId) {

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val drawable = drawable ?: return

        // Calculate text height
        val textHeight = bottom - top

        // Center the image vertically on the text
        val fontHeight = abs(paint.fontMetricsInt.ascent) + abs(paint.fontMetricsInt.descent)
        val verticalPadding = (textHeight - fontHeight) / 2

        val drawableHeight = drawable.bounds.height()
        // For example, top 0, bottom 40, ascent -30 and descent 8 give a padding of (40-38)/2 = 1,
        // so a 20px drawable gets an offsetY of 20-10-1 = 9.
        val offsetY = (textHeight / 2) - (drawableHeight / 2) - verticalPadding

        canvas.save()
        canvas.translate(x, (top + offsetY).toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }
}
