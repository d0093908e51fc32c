/*
 * Holds a RecyclerView row that shows a warning text led by an inline icon. bind first sets the
 * plain text, then replaces it with a spannable copy whose first character is drawn as the icon.
 * If building the span fails, the error is logged and the plain text stays visible. The Factory
 * inflates the row layout.
 */
package app.trackers.ui

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.R
import app.ui2.Callback
import app.ui2.CenteredImageSpan
import com.ralnoto.tracker.legacy.utils.Logger2
import trackermodel.TrackersWarning

class TrackersWarningHolder(view: View) : RecyclerView.ViewHolder(view), Callback {
    fun bind(trackersWarningUiModel: TrackersWarning) {
        itemView.findViewById<TextView>(R.id.item_tv).text =
            trackersWarningUiModel.text
        // Because the plain text is already set above, the row still shows the warning if anything
        // in this block throws.
        try {
            // The leading character is replaced by the warning icon.
            val fullText = "* " + trackersWarningUiModel.text


            val sb = SpannableStringBuilder(fullText)
            // The span covers index 0 to 1, which is just the leading character. The following
            // space keeps the text apart from the icon.
            sb.setSpan(
                CenteredImageSpan(
                    itemView.context,
                    trackersWarningUiModel.iconRes
                ), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )

            itemView.findViewById<TextView>(R.id.item_tv).setText(
                sb,
                TextView.BufferType.SPANNABLE
            )
        } catch (e: Throwable) {
            Logger2.logException(e)
        }
    }

    companion object Factory {
        fun create(parent: ViewGroup): TrackersWarningHolder {
            // The row is inflated with attachToRoot false because the RecyclerView attaches it
            // itself.
            val view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.trackers_view_warning_list, parent, false)
            return TrackersWarningHolder(view)
        }
    }
}
