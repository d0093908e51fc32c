/*
 * RecyclerView card row. The Factory inflates the card layout, and bind shows the model's value
 * and makes the whole card clickable.
 */
package app.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.R
import app.ui.components.SleepSummaryUiModel
import app.ui2.Callback2

class CardItemViewHolder(view: View) : RecyclerView.ViewHolder(view), Callback2 {

    companion object Factory {
        fun create(parent: ViewGroup): CardItemViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.item_card, parent, false)
            return CardItemViewHolder(view)
        }
    }

    fun bind(uiModel: SleepSummaryUiModel) {
        // The listener is replaced on each bind, so a recycled view runs only the latest model's
        // action and passes it the view's context.
        itemView.setOnClickListener {
            uiModel.onClickAction.invoke(itemView.context)
        }
        val valueText: TextView = itemView.findViewById(R.id.valueText)
        valueText.text = uiModel.value
    }
}
