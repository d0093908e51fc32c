package com.norvolio.goalsList.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.goals.card2.GoalViewHolder
import app.goals4.CatalogGoalUiModel
import app.imageloading.ImageLoader
import app.ui2.Callback

/**
 * The goal cards of one goals section; a click on a card reports the goal's key and title.
 */
class GoalCardAdapter(
    private val onGoalClicked: (String, String) -> Unit,
    private val imageLoader: ImageLoader,
) : RecyclerView.Adapter<GoalViewHolder>() {

    private var items: List<CatalogGoalUiModel> = emptyList()

    /** Replaces the cards; the caller notifies the change. */
    fun setItems(items: List<CatalogGoalUiModel>) {
        this.items = items
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoalViewHolder =
        GoalViewHolder.create(parent, onGoalClicked, imageLoader)

    override fun onBindViewHolder(holder: GoalViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /** A recycled card stops its image load. */
    override fun onViewRecycled(holder: GoalViewHolder) {
        super.onViewRecycled(holder)
        (holder as Callback).onTriggered()
    }
}
