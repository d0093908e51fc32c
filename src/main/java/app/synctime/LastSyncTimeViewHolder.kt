/*
 * Shows a tracker's last-sync message with a tappable link, either in a RecyclerView row or in any
 * view built from the same layout. create inflates the row layout, bind passes the row's itemView
 * to bindLastSyncTime, and that function fills the message template, sets the connection icon and
 * styles the link part of the text. The TextView with id buildTrackerLink is read only as a style
 * source for the link's color, pressed color, typeface and size. A tap on the link navigates
 * through TrackersNavigator with the given analytics title and the model's destination.
 */
package app.synctime

import android.app.Activity
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralnoto.tracker.legacy.common.CustomTypefaceSpan
import app.resources.R
import app.ui2.enabledPressedColor
import app.ui2.LinkTouchHandler
import app.ui2.TemplateFormatter
import app.trackers.ui.TrackersNavigator

class LastSyncTimeViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun bind(lastSyncTimeUiModel: TrackersLastSyncTimeUiModel,
             newLine: Boolean,
             parentActivity: Activity,
             analyticsTitle: String) {
        bindLastSyncTime(itemView, lastSyncTimeUiModel, newLine, parentActivity, analyticsTitle)
    }

    companion object Factory {
        fun create(parent: ViewGroup, attachToRoot: Boolean = false) =
            LastSyncTimeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_last_sync_time_section, parent, attachToRoot))

        /**
         * Works on any view that contains the four ids it looks up, and it sets the container to
         * visible on every call.
         */
        fun bindLastSyncTime(lastSyncTimeSection: View,
                             lastSyncTimeUiModel: TrackersLastSyncTimeUiModel,
                             newLine: Boolean = false,
                             parentActivity: Activity,
                             analyticsTitle: String) {

            // With newLine the link starts on its own line; the newline is prepended outside
            // formattedLink, so it never falls inside the span.
            val newLineSymbol = if (newLine) "\n" else ""
            val template = lastSyncTimeSection.context.getString(R.string.last_sync_time_common_message)
            val link = lastSyncTimeSection.context.getString(lastSyncTimeUiModel.linkStringResId)
            // Non-breaking spaces keep a multi-word link from being wrapped across two lines.
            val space = lastSyncTimeSection.context.getString(R.string.non_breaking_space)

            // spaces inside the link are replaced with non-breaking spaces
            val formattedLink = link.replace(" ", space)
            val text = TemplateFormatter.format(template,
                    "tracker" to lastSyncTimeUiModel.trackerLabel,
                    "time" to lastSyncTimeUiModel.timeLabel,
                    "link" to newLineSymbol + formattedLink)
            val lastSyncTimeContainer = lastSyncTimeSection.findViewById<View>(R.id.lastSyncTimeContainer)
            val dsv = lastSyncTimeSection.findViewById<TextView>(R.id.dataSourceView)
            val mockLinkTv = lastSyncTimeSection.findViewById<TextView>(R.id.buildTrackerLink)
            val connectionIcon = lastSyncTimeSection.findViewById<ImageView>(R.id.connectionIcon)
            connectionIcon.setImageResource(lastSyncTimeUiModel.iconResId)
            lastSyncTimeContainer.visibility = View.VISIBLE

            // The span covers the first occurrence of the link text in the formatted message; e.g.
            // a 9-character link found at index 30 spans 30 to 39. The formatted text must contain
            // the link, since indexOf returns -1 otherwise and setSpan rejects that range.
            val startOfLink = text.indexOf(formattedLink)
            val endOfLink = startOfLink + formattedLink.length

            val spanMyLink = SpannableStringBuilder(text)
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the link outside the
            // styling.
            spanMyLink.setSpan(ForegroundColorSpan(mockLinkTv.currentTextColor), startOfLink, endOfLink,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Copies the reference TextView's typeface and size so that the link matches that view
            // rather than the surrounding message.
            spanMyLink.setSpan(CustomTypefaceSpan(mockLinkTv.typeface, mockLinkTv.textSize), startOfLink, endOfLink,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The clickable span gets both the normal color and a pressed color derived from the
            // reference view's color state list.
            spanMyLink.setSpan(LinkTouchHandler.createSpan(
                    mockLinkTv.currentTextColor,
                    mockLinkTv.textColors.enabledPressedColor(mockLinkTv.currentTextColor)
            ) {
                TrackersNavigator.navigate(parentActivity,
                        analyticsTitle,
                        lastSyncTimeUiModel.onClickDestination)
            }, startOfLink, endOfLink, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            dsv.text = spanMyLink
            // Clickable spans only receive taps when the TextView has a movement method that
            // dispatches them, so this assignment is what makes the link respond.
            dsv.movementMethod = LinkTouchHandler
        }
    }


}
