/*
 * Defines a bottom bar built on the Material transient-bar base. Its content has no custom in or
 * out animation, and its action is a clickable tail of the message text rather than a separate
 * button. setAction restyles the message view, and dismiss records isDismissed, which the show
 * helper reads so a dismissed bar is not shown again.
 */
package app.snackbar

import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.resources.R
import app.ui2.setForegroundColor
import app.ui2.setTypeface
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.ContentViewCallback
import com.ralnoto.tracker.legacy.utils.Logger2

class CustomSnackbar(
        parent: ViewGroup,
        view: View
) : BaseTransientBottomBar<CustomSnackbar>(parent, view, object : ContentViewCallback {
    override fun animateContentIn(delay: Int, duration: Int) {
        // No op
    }

    override fun animateContentOut(delay: Int, duration: Int) {
        // No op
    }
}
)

{

    var isDismissed = false
        private set

    fun setAction(actionMessage: String, listener: () -> Unit): BaseTransientBottomBar<CustomSnackbar> {
        try {
            val messageView = view.findViewById<TextView>(R.id.snackBarMessageTv)
            val actionView = view.findViewById<TextView>(R.id.mockSnackBarActionTv)
            val messageText = messageView.text

            val spanText = SpannableString("$messageText $actionMessage")

            // Example: the message "Saved" with the action "Undo" gives "Saved Undo", of length
            // 10, so the span covers indices 6 to 10, which is just the action word.
            val spannableStart = spanText.length - actionMessage.length
            val spannableEnd = spanText.length

            spanText.setSpan(ListenerClickableSpan(listener), spannableStart, spannableEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val actionTypeface = actionView.typeface
            val textSize = actionView.textSize
            spanText.setTypeface(actionTypeface, textSize, spannableStart, spannableEnd)
            spanText.setForegroundColor(actionView.currentTextColor, spannableStart, spannableEnd)
            messageView.text = spanText
            // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan,
            // so onClick would never run.
            messageView .movementMethod = LinkMovementMethod.getInstance()
        } catch (e: Throwable) {
            // Any failure, such as a missing view id, is logged and swallowed, and the bar is
            // returned either way.
            Logger2.logException(e)
        }
        return this
    }

    override fun dismiss() {
        super.dismiss()
        isDismissed = true
    }

    private class ListenerClickableSpan(private val listener: () -> Unit) : ClickableSpan() {

        override fun onClick(widget: View) {
            listener.invoke()
        }

        /**
         * Leaving this empty skips ClickableSpan's default link color and underline, so the action
         * view's color and typeface set above stay visible.
         */
        override fun updateDrawState(ds: TextPaint) {
            // nothing to do
        }
    }
}
