/*
 * Creates blank full-width rows in code, with no layout file; each row's height is the fixed
 * Spacing.messageTop.
 */
package content

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import design.Spacing

/**
 * An empty row that only keeps space between two sections.
 */
class SpacerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    companion object Factory {
        /**
         * Returns the companion itself, so callers that hold factory call create on it.
         */
        val factory: Factory get() = this

        fun create(parent: ViewGroup): SpacerViewHolder {
            val view = View(parent.context)
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Spacing.messageTop)
            return SpacerViewHolder(view)
        }
    }
}
