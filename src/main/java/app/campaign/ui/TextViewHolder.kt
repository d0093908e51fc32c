/*
 * Displays a campaign category title in a plain text row: create inflates the layout, and bind
 * copies the model's title into the single TextView.
 */
package app.campaign.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.deeplink3.LayoutRes
import app.deeplink3.ViewIds
import app.points.ui.CampaignCategoryTitleUiModel
import app.ui2.Callback

class TextViewHolder(view: View) : RecyclerView.ViewHolder(view), Callback {
    companion object TextViewHolderFactory {
        fun create(parent: ViewGroup): TextViewHolder {
            return TextViewHolder(LayoutInflater.from(parent.context).inflate(LayoutRes.textItem, parent, false))
        }
    }

    private var textView = view.findViewById<TextView>(ViewIds.textView)

    /**
     * Overwrites the text on every bind, so a recycled holder shows no stale title.
     */
    fun bind(uiModel: CampaignCategoryTitleUiModel) {
        textView.text = uiModel.title
    }
}
