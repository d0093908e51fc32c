/*
 * Binds a body-values row with a title and a value. A model with a chevron icon shows the chevron
 * and makes the row tappable, and a tap runs the model's onClickAction with the row's context; a
 * model without one hides the chevron and turns clicks off.
 */
package app.ui.body

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.R
import app.ui2.Callback
import ui.body.model.BodyValueUiModel

class BodyValueViewHolder(view: View) : RecyclerView.ViewHolder(view), Callback {

    fun bind(bodyValueUiModel: BodyValueUiModel) {
        itemView.findViewById<TextView>(R.id.textview_subtitle).text = bodyValueUiModel.title
        itemView.findViewById<TextView>(R.id.textview_text_value).text = bodyValueUiModel.value
        // Both branches set every view property because a recycled holder keeps whatever its
        // previous binding set.
        if (bodyValueUiModel.chevronIconResId != null) {
            itemView.findViewById<ImageView>(R.id.imageview_chevron).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.imageview_chevron)
                .setImageResource(bodyValueUiModel.chevronIconResId)
            itemView.isFocusable = true
            itemView.isClickable = true
            itemView.setOnClickListener { onItemClicked(bodyValueUiModel, it) }
        } else {
            itemView.findViewById<ImageView>(R.id.imageview_chevron).visibility = View.GONE
            itemView.setOnClickListener(null)
            // setOnClickListener makes the view clickable even when given null, so the flags are
            // cleared after it and not before.
            itemView.isFocusable = false
            itemView.isClickable = false
        }
    }

    private fun onItemClicked(bodyValueUiModel: BodyValueUiModel, view: View) {
        // A null onClickAction makes the tap do nothing.
        bodyValueUiModel.onClickAction?.invoke(itemView.context)
    }

    companion object BodyValueViewHolderFactory {
        fun create(parent: ViewGroup): BodyValueViewHolder {
            return BodyValueViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_body_values_section_item,
                    parent,
                    false
                )
            )
        }
    }
}
