/*
 * Inflates the save button row through create and, on each bind, copies the model's enabled flag
 * to the button and wires its click to the given callback.
 */
package app.wellbeing.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.R

class SaveButtonViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun bind(obveVelQuestionsSaveButtonUiModel: SaveButtonUiModel, onSaveAnswersClicked: () -> Unit) {
        // The flag is read only during bind, so changing the model afterwards needs a rebind.
        itemView.findViewById<Button>(R.id.save_button).isEnabled = obveVelQuestionsSaveButtonUiModel.enabled
        // Each bind replaces the earlier listener, so a recycled holder calls only the newest
        // callback.
        itemView.findViewById<Button>(R.id.save_button).setOnClickListener {
            onSaveAnswersClicked()
        }

    }

    companion object {
        fun create(parent: ViewGroup): SaveButtonViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.save_button_item_layout, parent, false)
            return SaveButtonViewHolder(view)
        }
    }
}
