/*
 * Binds the row shown when there are no sessions: it sets the message and the action-button text
 * from EmptySessionsItemUiModel, and a tap on either the button or the row calls openPrograms with
 * the given Activity.
 */
package ui.viewholders

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.R
import app.sessions.EmptySessionsItemUiModel

class SelriTixActionViewHolder(private val containerView: View) : RecyclerView.ViewHolder(containerView) {

    fun bind(activity: Activity, uiModel: EmptySessionsItemUiModel) {
        // The safe calls skip any view the inflated layout lacks instead of throwing.
        containerView.findViewById<TextView>(R.id.empty_events_text)?.text = uiModel.text
        val actionButton = containerView.findViewById<TextView>(R.id.unify_empty_list_action_button)
        actionButton?.text = uiModel.linkTitle
        actionButton?.setOnClickListener {
            uiModel.openPrograms(activity)
        }
        // The whole row gets the same action as the button, so a tap anywhere opens the programs.
        containerView.setOnClickListener {
            uiModel.openPrograms(activity)
        }
    }

    companion object {
        /**
         * attachToRoot is false because RecyclerView attaches the returned view itself.
         */
        fun create(parent: ViewGroup) =
            SelriTixActionViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.program_sessions_action, parent, false))
    }

}
