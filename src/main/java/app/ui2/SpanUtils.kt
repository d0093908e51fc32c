/*
 * Builds a Spannable that shows a tinted drawable beside text, scaled to the TextView's line
 * height and vertically centered on the text. It also adds helpers that color or restyle a range
 * of a Spannable. createDrawableText sets the drawable's bounds once, and both overrides of the
 * inline ImageSpan read them, so getSize reports the same width that draw paints.
 */
package app.ui2

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import com.ralnoto.tracker.legacy.common.CustomTypefaceSpan

fun createDrawableText(
    sequence: CharSequence,
    textView: TextView,
    drawable: Drawable,
    position: Boundary,
    @ColorInt color: Int
): Spannable {
    // Two spaces pad the side where the icon goes: the span covers the outer one and the inner one
    // separates icon from text. Empty input becomes a single space holding only the icon.
    val trimmedSequence = when(position) {
        Boundary.START -> if (sequence.length == 0) " " else "  $sequence"
        Boundary.END -> if (sequence.length == 0) " " else "$sequence  "
    }
    val spannable = SpannableString(trimmedSequence)

    drawable.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_IN)

    // Bounds keep the aspect ratio with height equal to lineHeight: a 24x48 drawable on a 20px
    // line gives scale 2.4, so bounds are 10 wide and 20 high.
    val scaleFactor: Float = drawable.intrinsicHeight.toFloat() / textView.lineHeight
    val scaleFactorHeight = drawable.intrinsicHeight / scaleFactor
    val scaleFactorWidth = drawable.intrinsicWidth / scaleFactor
    drawable.setBounds(0, 0, scaleFactorWidth.toInt(), scaleFactorHeight.toInt())

    val imageSpan = object : ImageSpan(drawable) {
        override fun draw(
            canvas: Canvas, text: CharSequence, start: Int, end: Int,
            x: Float, top: Int, y: Int, bottom: Int, paint: Paint
        ) {
            canvas.save()
            val fm: Paint.FontMetricsInt = paint.fontMetricsInt

            val textHeight = fm.descent - fm.ascent
            val iconHeight = drawable.bounds.bottom - drawable.bounds.top

            // The text's vertical middle sits at y + descent - textHeight/2, because ascent is
            // negative; subtracting half the icon height centers the icon there.
            val transY = y + fm.descent - textHeight / 2 - iconHeight / 2

            canvas.translate(x, transY.toFloat())
            drawable.draw(canvas)
            canvas.restore()
        }

        override fun getSize(
            paint: Paint, text: CharSequence, start: Int, end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            val bounds: Rect = drawable.bounds

            // Widens the line metrics around the text's middle: ascent -16 and descent 4 give a
            // middle of -6, and a 30px icon then sets ascent to -21 and descent to 9.
            fm?.also {
                val fontMetrics = paint.fontMetricsInt
                val textHeight = fontMetrics.descent - fontMetrics.ascent
                val centerPosition = fontMetrics.ascent + textHeight / 2

                val halfIconHeight = bounds.height() / 2
                fm.ascent = centerPosition - halfIconHeight
                fm.top = fm.ascent
                fm.descent = centerPosition + halfIconHeight
                fm.bottom = fm.descent
            }

            return bounds.right
        }

    }

    val (boundaryStart, boundaryEnd) = when(position) {
        Boundary.START -> 0.to(1)
        Boundary.END -> (spannable.length - 1).to(spannable.length)
    }

    spannable.setSpan(imageSpan, boundaryStart, boundaryEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    return spannable
}

fun Spannable.setForegroundColor(@ColorInt color: Int, start: Int = 0, end: Int = this.length) =
    this.setSpan(ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

fun Spannable.setTypeface(typeface: Typeface, proportion: Float, start: Int, end: Int) =
    this.setSpan(CustomTypefaceSpan(typeface, proportion), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
