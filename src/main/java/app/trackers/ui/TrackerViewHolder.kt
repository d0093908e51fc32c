/*
 * Binds a tracker row to a card layout: it sets the name, subtitle, icon and optional card stroke,
 * and adds a click that navigates to the row's destination. When the model has a warning icon, the
 * icon is appended to the subtitle as an inline image span. Child views are looked up by id on
 * every bind.
 */
package app.trackers.ui

import android.app.Activity
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.AndroidUtils
import app.resources.DrawableRes2
import app.resources.IdRes
import app.trackers.uimodel.Tracker
import app.ui2.Callback
import com.google.android.material.card.MaterialCardView
import com.ralnoto.tracker.legacy.utils.Logger2

class TrackerViewHolder(view: View) : RecyclerView.ViewHolder(view), Callback {
    companion object {
        /**
         * attachToRoot is false so that the RecyclerView attaches the inflated view itself.
         */
        fun create(parent: ViewGroup): TrackerViewHolder {
            return TrackerViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(DrawableRes2.trackerConnectionItem, parent, false)
            )
        }

        /**
         * Rows with no destination ignore clicks.
         */
        private fun onItemClick(trackerConnectionUiModel: Tracker, parentActivity: Activity, analyticsTitle: String, view: View) {
            trackerConnectionUiModel.destination?.also {
                TrackersNavigator.navigate(parentActivity, analyticsTitle, it)
            }
        }
    }

    fun bind(trackerConnectionUiModel: Tracker, showStroke: Boolean, parentActivity: Activity, analyticsTitle: String) {
        val subtitle = itemView.findViewById<TextView>(IdRes.trackerSubtitle) as TextView
        itemView.findViewById<TextView>(IdRes.trackerName).text = trackerConnectionUiModel.name
        subtitle.text = trackerConnectionUiModel.subtitle
        itemView.findViewById<ImageView>(IdRes.trackerIcon).setImageResource(trackerConnectionUiModel.icon)
        (itemView as? MaterialCardView)?.strokeWidth =
            if (showStroke) AndroidUtils.dpToPxInt(1) else AndroidUtils.dpToPxInt(0)

        // The trailing asterisk is a placeholder character, and the ImageSpan covering exactly
        // that last character draws the warning drawable in its place.
        trackerConnectionUiModel.warningIcon?.also {
            // Any failure while building or setting the span is logged, and the plain subtitle set
            // above stays shown.
            runCatching {
                val spanText = SpannableStringBuilder(trackerConnectionUiModel.subtitle + " *")
                spanText.setSpan(
                    ImageSpan(itemView.context, it),
                    spanText.length - 1, spanText.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                subtitle.setText(spanText, TextView.BufferType.SPANNABLE)
            }.onFailure(Logger2::logException)
        }

        // Checks the model's subtitle, so an empty subtitle hides the view even when a warning
        // span was appended.
        subtitle.visibility = if (trackerConnectionUiModel.subtitle.isEmpty()) View.GONE else View.VISIBLE
        // The listener is replaced on each bind, so a recycled view navigates for the model bound
        // last.
        itemView.setOnClickListener { onItemClick(trackerConnectionUiModel, parentActivity, analyticsTitle, it) }
    }
}
