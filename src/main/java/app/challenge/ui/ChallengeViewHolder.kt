/*
 * RecyclerView holder for one challenge item: the factory inflates the item layout against the
 * parent without attaching it, and bind writes the model's text into the item text view.
 */
package app.challenge.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.IdRes
import app.resources.LayoutRes
import app.ui2.Callback

class ChallengeViewHolder(view: View) : RecyclerView.ViewHolder(view), Callback {

  /**
   * The text view is looked up on every bind because no reference to it is kept.
   */
  fun bind(uiModelDetails: ChallengeItemUiModel) {
    itemView.findViewById<TextView>(IdRes.item_text).text = uiModelDetails.text
  }

  companion object ChallengeViewHolderFactory {
    fun create(parent: ViewGroup) = ChallengeViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(LayoutRes.challenge_item_layout, parent, false)
    )
  }
}
