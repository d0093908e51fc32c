/*
 * RecyclerView row with a title and an icon button. The Factory inflates the layout, and bind
 * fills in the texts, places the icon beside the button text and routes clicks to the model's
 * callback.
 */
package app.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.R
import app.ui.components.TitleWithButtonUiModel
import app.ui2.Callback2

class ButtonItemViewHolder(view: View) : RecyclerView.ViewHolder(view), Callback2 {

    companion object Factory {
        fun create(parent: ViewGroup): ButtonItemViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // attachToRoot is false because RecyclerView adds the view to the parent itself.
            val view = inflater.inflate(R.layout.item_title_with_button, parent, false)
            return ButtonItemViewHolder(view)
        }
    }

    fun bind(uiModel: TitleWithButtonUiModel) {
        val titleText: TextView = itemView.findViewById(R.id.titleText)
        titleText.text = uiModel.title

        val button: TextView = itemView.findViewById(R.id.button)
        button.text = uiModel.buttonText
        // The drawable goes in the right-hand slot, so it is drawn after the text at its intrinsic
        // size.
        button.setCompoundDrawablesWithIntrinsicBounds(null, null, itemView.context.getDrawable(uiModel.buttonIconResId), null)
        button.setOnClickListener {
            uiModel.onClick.invoke(button.context)
        }
    }
}
