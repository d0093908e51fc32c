/*
 * Shows one wellbeing section in a list: the factory inflates the section layout, bind writes the
 * value and wires the card to open the details screen, and setHighlightColor tints the highlight
 * view.
 */
package wellbeing.ui

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.app.TaskStackBuilder
import androidx.recyclerview.widget.RecyclerView
import app.ui2.Callback
import com.fenveria.financial_wellbeing.details.ui.ObveVelDetailsActivity
import com.google.android.material.card.MaterialCardView
import d2.R

internal class ObveVelViewHolder(view: View) : RecyclerView.ViewHolder(view), Callback {

    companion object Factory {
        /**
         * Inflates without attaching, because RecyclerView adds the view itself.
         */
        fun create(parent: ViewGroup): ObveVelViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.financial_wellbeing_section_layout, parent, false)
            return ObveVelViewHolder(view)
        }
    }

    /**
     * If the layout has no card, no click handler is set. Each bind replaces the previous
     * listener, so a recycled holder opens with the latest intent.
     */
    fun bind(meActivityIntent: Intent, obveVelSectionUiModel: ObveVelSectionUiModel) {
        itemView.findViewById<TextView>(R.id.financial_wellbeing_value).text =
            obveVelSectionUiModel.value.toString()
        itemView.findViewById<MaterialCardView?>(R.id.financial_wellbeing_card)
            ?.setOnClickListener { view ->
                startWellbeingDetails(meActivityIntent, view)
            }
    }

    /**
     * Does nothing when the layout has no highlight view.
     */
    fun setHighlightColor(@ColorInt colorInt: Int) {
        itemView.findViewById<View?>(R.id.highlight)?.setBackgroundColor(colorInt)
    }

    // Opens the details screen with the "me" screen beneath it in the back stack.
    private fun startWellbeingDetails(meActivityIntent: Intent, view: View) {
        TaskStackBuilder.create(view.context)
            .addNextIntent(meActivityIntent)
            .addNextIntent(
                ObveVelDetailsActivity.createIntent(
                    view.context
                )
            )
            .startActivities()

    }
}
