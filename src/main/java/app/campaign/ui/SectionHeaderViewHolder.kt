/*
 * Binds a PointsExpiryUiModel to a section header row, setting the title text and choosing how the
 * content is aligned.
 */
package app.campaign.ui

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.deeplink3.LayoutRes
import app.deeplink3.ViewIds
import app.points.ui.PointsExpiryUiModel
import app.ui2.Callback

class SectionHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view), Callback {
    companion object SectionHeaderFactory {
        fun create(parent: ViewGroup): SectionHeaderViewHolder {
            return SectionHeaderViewHolder(LayoutInflater.from(parent.context).inflate(LayoutRes.sectionHeader, parent, false))
        }
    }

    /**
     * Looked up on itemView, which is the same view passed to the constructor.
     */
    private var titleTextView = itemView.findViewById<TextView>(ViewIds.titleTextView)
    private var contentLayout = itemView.findViewById<LinearLayout>(ViewIds.contentLayout)

    fun bind(uiModel: PointsExpiryUiModel) {
        with(uiModel) {
            titleTextView.text = text

            // When alignToStart is true, content is pinned to the start edge; when false, it is
            // centered. Gravity is set on both paths, so a recycled holder never keeps the
            // previous row's alignment.
            if (alignToStart) {
                contentLayout.gravity = Gravity.START
            } else {
                contentLayout.gravity = Gravity.CENTER
            }
        }
    }
}
