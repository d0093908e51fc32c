/*
 * Draws list bullets in text. toBulletText parses HTML with BulletTagHandler, replaces every
 * BulletSpan with a BulletMarginSpan over the same range, and trims trailing newlines. Each
 * BulletMarginSpan indents its lines and paints one filled circle where its range begins.
 */
package listspan

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.text.Html
import android.text.Layout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BulletSpan
import android.text.style.LeadingMarginSpan
import app.common.dpToPxInt

class BulletMarginSpan(
    private val radius: Int = dpToPxInt(3),
    private val gapWidth: Int = dpToPxInt(16)
) : LeadingMarginSpan {
    private var bulletPath: Path? = null

    companion object {
        // Converts an HTML list into text with bullet margin spans, trailing line breaks removed.
        fun toBulletText(listSource: String): CharSequence {
            val sourceSequence = Html.fromHtml(listSource, Html.FROM_HTML_MODE_COMPACT, null, BulletTagHandler())
            val builder = SpannableStringBuilder(sourceSequence)
            val spans = builder.getSpans(0, builder.length, BulletSpan::class.java)

            spans.forEach {
                val start = builder.getSpanStart(it)
                val end = builder.getSpanEnd(it)
                builder.removeSpan(it)
                builder.setSpan(BulletMarginSpan(), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }

            // Scans back from the end for the last character that is not a newline. For example,
            // a, newline, b, newline, newline (length 5) checks indices 4 and 3, stops at 2 and
            // keeps the first three characters. Empty or newline-only text returns an empty
            // string.
            for (i in builder.length.dec() downTo 0) {
                if (builder.get(i).toString() == "\n"){
                    continue
                } else {
                    return builder.subSequence(0, i+1)
                }
            }

            return ""
        }
    }

    /**
     * Indents every line of the span by the bullet's diameter plus the gap; e.g. radius 6px and
     * gap 32px give 44px.
     */
    public override fun getLeadingMargin(first: Boolean): Int {
        return 2 * radius + gapWidth
    }

    public override fun drawLeadingMargin(
        c: Canvas,
        p: Paint,
        x: Int,
        dir: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        first: Boolean,
        layout: Layout?
    ) {
        // Only the line where the span begins draws a bullet, so wrapped lines of the same item
        // are indented but unmarked.
        if ((text as Spanned).getSpanStart(this) == start) {
            val style = p.style
            p.style = Paint.Style.FILL

            // The bullet's y-position is determined based on the baseline of the first line.
            val yPosition: Float = if (layout != null) {
                val line = layout.getLineForOffset(start)
                (layout.getLineBaseline(line) - radius * 2).toFloat()
            } else {
                ((top + bottom) / 2f)
            }

            // The bullet's x-position is determined based on the reading direction.
            val xPosition = (x + dir * radius).toFloat()

            // dir is 1 for left-to-right and -1 for right-to-left, so the centre lies one radius
            // inside the margin edge. Hardware-accelerated canvases draw a cached circle Path,
            // built once at the origin and translated between save and restore.
            if (c.isHardwareAccelerated) {
                if (bulletPath == null) {
                    bulletPath = Path()
                    bulletPath!!.addCircle(0.0f, 0.0f, radius.toFloat(), Path.Direction.CW)
                }

                with(c) {
                    save()
                    translate(xPosition, yPosition)
                    bulletPath?.let {
                        drawPath(it, p)
                    }
                    restore()
                }
            } else {
                c.drawCircle(xPosition, yPosition, radius.toFloat(), p)
            }

            // Restores the caller's paint style, which was switched to FILL for the bullet, so the
            // following text draws as before.
            p.style = style
        }
    }
}
