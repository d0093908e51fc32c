/*
 * Binds a WheelHeaderUiModel to a header row in a RecyclerView. Views are looked up once at
 * construction, and bind copies each model field into its view.
 */
package app.wheel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.DrawableRes2
import app.resources.IdRes

class WheelHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val iconView = view.findViewById<ImageView>(IdRes.wheelHeaderIcon)

    private val titleView = view.findViewById<TextView>(IdRes.wheelHeaderTitle)

    private val secondaryIconView = view.findViewById<ImageView>(IdRes.wheelHeaderSecondaryIcon)

    private val primaryIconView = view.findViewById<ImageView>(IdRes.wheelHeaderPrimaryIcon)

    private val descriptionView = view.findViewById<TextView>(IdRes.wheelHeaderDescription)

    /**
     * Every field is written on each bind, and a null drawable clears its image, so a recycled row
     * keeps nothing from a previous model.
     */
    fun bind(model: WheelHeaderUiModel) {

        iconView.setImageDrawable(model.icon)
        titleView.text = model.wheelDescription

        secondaryIconView.setImageDrawable(model.secondaryIcon)
        primaryIconView.setImageDrawable(model.primaryIcon)

        // Assigning the SpannableStringBuilder keeps its spans, so styling applied when the model
        // was built shows in the text.
        descriptionView.text = model.physicalCalsaNiaDescription
    }

    companion object Factory {

        fun create(parent: ViewGroup): WheelHeaderViewHolder {

            val inflater = LayoutInflater.from(parent.context)
            // Inflated without attaching, because the RecyclerView adds the view itself.
            val view = inflater.inflate(DrawableRes2.wheel_header_item_layout, parent, false)

            return WheelHeaderViewHolder(view)
        }
    }
}
