/*
 * Shows the number of completed goals on a card in a RecyclerView list and forwards taps on that
 * card to a callback. create inflates the card and builds the holder; bind then fills in the count
 * and attaches the click listener.
 */
package app.goals.card2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.goals.ui3.LayoutIds
import app.goals.ui3.ViewIds
import app.goals4.CompletedGoalsUiModel

class CompletedGoalsViewHolder(view: View, private val onCompetedGoalsClicked: () -> Unit) : RecyclerView.ViewHolder(view) {
    /**
     * Both views are looked up once here, so later binds reuse them.
     */
    private val countText: TextView = view.findViewById(ViewIds.completedGoalsCounterTv)
    private val completedCardView: View = view.findViewById(ViewIds.completedGoalsCardView)

    fun bind(uiModel: CompletedGoalsUiModel) {
        countText.text = uiModel.count.toString()
        completedCardView.setOnClickListener { onCompetedGoalsClicked() }
    }

    companion object {
        fun create(parent: ViewGroup, onCompetedGoalsClicked: () -> Unit): CompletedGoalsViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(LayoutIds.completedGoalsCountCard, parent, false)
            return CompletedGoalsViewHolder(view, onCompetedGoalsClicked)
        }
    }
}
