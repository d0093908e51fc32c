/*
 * Holds the title row of the points list; it has no bind method, so the caller writes text
 * straight into titleTextView after create inflates the layout.
 */
package app.campaign.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.deeplink3.LayoutRes
import app.deeplink3.ViewIds
import app.ui2.Callback

class PointsTitleViewHolder(view: View) : RecyclerView.ViewHolder(view), Callback {
    companion object PointsTitleFactory {
        fun create(parent: ViewGroup): PointsTitleViewHolder {
            return PointsTitleViewHolder(LayoutInflater.from(parent.context).inflate(LayoutRes.pointsTitle, parent, false))
        }
    }

    val titleTextView: TextView = view.findViewById(ViewIds.pointsSectionTitleTv)
}
