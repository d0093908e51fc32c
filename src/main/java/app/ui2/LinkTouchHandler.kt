/*
 * Handles touches on link text so a span looks pressed while the finger stays on it and clicks
 * only if released there. As a singleton, it keeps one pressedSpan shared by every TextView that
 * uses it. A down event presses and selects the span under the finger, and moving off that span
 * cancels the press. Any other action ends the touch and is passed to LinkMovementMethod only
 * while a span is still pressed, so that method performs the click.
 */
package app.ui2

import android.text.Selection
import android.text.Spannable
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

object LinkTouchHandler : LinkMovementMethod() {

    private var pressedSpan: ClickableLinkSpan? = null

    override fun onTouchEvent(textView: TextView, spannable: Spannable, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            pressedSpan = findSpanAt(textView, spannable, event)
            pressedSpan?.let {
                it.setPressed(true)
                Selection.setSelection(spannable, spannable.getSpanStart(it), spannable.getSpanEnd(it))
            }
        } else if (event.action == MotionEvent.ACTION_MOVE) {
            val span = findSpanAt(textView, spannable, event)
            if (pressedSpan != null && span != pressedSpan) {
                pressedSpan?.setPressed(false)
                pressedSpan = null
                Selection.removeSelection(spannable)
            }
        } else {
            if (pressedSpan != null) {
                pressedSpan?.setPressed(false)
                super.onTouchEvent(textView, spannable, event)
            }
            pressedSpan = null
            Selection.removeSelection(spannable)
        }
        // Every event is consumed, even one outside any link.
        return true
    }

    private fun findSpanAt(
        textView: TextView,
        spannable: Spannable,
        event: MotionEvent
    ): ClickableLinkSpan? {
        // Converts view coordinates to layout coordinates: x 50 with a left padding of 16 and a
        // scrollX of 0 gives 34.
        val x = event.x.toInt() - textView.totalPaddingLeft + textView.scrollX
        val y = event.y.toInt() - textView.totalPaddingTop + textView.scrollY
        val layout = textView.layout
        val line = layout.getLineForVertical(y)
        val off = layout.getOffsetForHorizontal(line, x.toFloat())
        val spans = spannable.getSpans(off, off, ClickableLinkSpan::class.java)
        return if (spans.isNotEmpty() && isOffsetInSpan(off, spannable, spans[0])) spans[0] else null
    }

    private fun isOffsetInSpan(offset: Int, buffer: Spannable, span: Any): Boolean {
        val start = buffer.getSpanStart(span)
        val end = buffer.getSpanEnd(span)
        // The end bound is inclusive, so the offset just past the span's last character still
        // counts.
        return offset in start..end
    }

    fun createSpan(normalColor: Int, pressedColor: Int, onClick: () -> Unit) : ClickableLinkSpan{
        return ActionLinkSpan(normalColor, pressedColor, onClick)
    }

    abstract class ClickableLinkSpan(private val normalColor: Int, private val pressedColor: Int) :
        ClickableSpan() {
        private var pressed = false
        fun setPressed(pressed: Boolean) {
            this.pressed = pressed
        }

        /**
         * Links draw without an underline, in pressedColor while pressed and normalColor
         * otherwise.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = if (pressed) pressedColor else normalColor
            ds.isUnderlineText = false
        }
    }
}
