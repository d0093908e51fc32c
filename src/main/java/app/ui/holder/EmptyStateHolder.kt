/*
 * Wraps whichever layout id the caller passes, so one holder type can serve several empty-state
 * views.
 */
package app.ui.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import app.ui2.startBlinking

class EmptyStateHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object Factory {
        fun create(parent: ViewGroup, @LayoutRes layoutResId: Int): EmptyStateHolder {
            val emptyView = LayoutInflater.from(parent.context)
                .inflate(layoutResId, parent, false)
            return EmptyStateHolder(emptyView)
        }
    }

    /**
     * Only true has an effect, starting blinking on the whole item; false leaves the view as it
     * is.
     */
    fun hideItem(hide: Boolean) {
        if (hide) {
            itemView.startBlinking()
        }
    }

}
