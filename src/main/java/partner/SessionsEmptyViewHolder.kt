/*
 * Supplies an empty-state row for the partner sessions list; its factory inflates a fixed layout,
 * and the holder binds no data and keeps no state.
 */
package partner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.resources.DrawableRes2
import app.ui2.Callback

class SessionsEmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), Callback {

    companion object Factory {

        fun create(parent: ViewGroup): SessionsEmptyViewHolder {
            return SessionsEmptyViewHolder(LayoutInflater.from(parent.context).inflate(DrawableRes2.partner_content_sessions_empty, parent, false))
        }
    }
}
