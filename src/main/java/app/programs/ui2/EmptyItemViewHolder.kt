/*
 * Supplies the row holder for the empty-list placeholder. It inflates its layout with the parent's
 * context and does not attach it, because RecyclerView attaches rows itself.
 */
package app.programs.ui2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.resources.R
import app.ui2.Callback

class EmptyItemViewHolder(view: View) : RecyclerView.ViewHolder(view), Callback {

    companion object {
        fun create(parent: ViewGroup): EmptyItemViewHolder {
            val from: LayoutInflater = LayoutInflater.from(parent.context)
            return EmptyItemViewHolder(
                from.inflate(R.layout.recycler_list_empty_item, parent, false)
            )
        }
    }
}
