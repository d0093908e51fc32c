/*
 * Shows a message in which one substring becomes a tappable link that runs a caller's action with
 * the view's Context. The link part takes its typeface, size and color from a hidden sample
 * TextView in the same layout.
 */
package app.ui.holder

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.DrawableRes2
import app.resources.IdRes
import app.ui2.setForegroundColor
import app.ui2.setTypeface

class LinkMessageHolder(view: View) : RecyclerView.ViewHolder(view) {
    companion object Factory {
        fun create(parent: ViewGroup): LinkMessageHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(DrawableRes2.linkMessageSection, parent, false)
            return LinkMessageHolder(view)
        }
    }

    /**
     * Only the first match of messageActionPart is linked. For "Tap here to retry" with part
     * "here", start is 4 and end is 8. If the part is not found, the text is shown plain with no
     * click action. An empty part gives start 0 and end 0, a span of zero length.
     */
    fun bindLinkMessage(messageFull: String, messageActionPart: String, action: (Context) -> Unit) {
        val linkView = itemView.findViewById<TextView>(IdRes.linkMessageTv)
        val spannable = SpannableString(messageFull)

        val clickableSpan = LinkClickableSpan(action, linkView)
        val start = messageFull.indexOf(messageActionPart)
        if (start != -1) {
            val end = start + messageActionPart.length
            spannable.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Hidden view whose text style is applied to the link part
            val mockLinkView = itemView.findViewById<TextView>(IdRes.mockLinkTv)
            val typeface = mockLinkView.typeface
            spannable.setTypeface(typeface, mockLinkView.textSize, start, end)
            spannable.setForegroundColor(mockLinkView.currentTextColor, start, end)
        }

        linkView.text = spannable
        // ClickableSpan only gets taps when the TextView has LinkMovementMethod.
        linkView.movementMethod = LinkMovementMethod.getInstance()
    }

    class LinkClickableSpan(private val action: (Context) -> Unit, private val view: TextView) : ClickableSpan() {
        override fun onClick(widget: View) {
            action.invoke(widget.context)
        }

        /**
         * super is not called, so the default link color and underline are not drawn, and the look
         * comes only from the spans set in bindLinkMessage.
         */
        override fun updateDrawState(ds: TextPaint) {
            view.postInvalidate()
        }
    }
}
