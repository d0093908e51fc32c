/*
 * Shows a section heading in the goals list: create inflates the title layout, and bind sets the
 * text and puts the model's icon on the left.
 */
package app.goals.card2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.goals.ui3.LayoutIds
import app.goals.ui3.ViewIds
import app.goals4.GoalTitleUiModel

class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val titleText = view.findViewById<TextView>(ViewIds.titleTv)

    fun bind(uiModel: GoalTitleUiModel) {
        titleText.text = uiModel.title
        // setCompoundDrawables draws the icon at the drawable's own bounds, so an icon whose
        // bounds were never set does not appear.
        titleText.setCompoundDrawables(uiModel.icon, null, null, null)
    }

    companion object {
        fun create(parent: ViewGroup): TitleViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(LayoutIds.goalSectionTitle, parent, false)
            return TitleViewHolder(view)
        }
    }
}
