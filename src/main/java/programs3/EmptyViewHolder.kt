/*
 * Holds the inflated empty-sessions row, which has no data to bind. Its trigger callback only
 * delegates to the interface default.
 */
package programs3

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import resources.R
import app.ui2.Callback

class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view), Callback {

    override fun onTriggered() {
        super.onTriggered()
    }

    companion object {
        fun create(parent: ViewGroup): EmptyViewHolder {
            // Inflated unattached; RecyclerView adds the view to the list itself.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.li_program_sessions_empty, parent, false)
            return EmptyViewHolder(view)
        }
    }
}
