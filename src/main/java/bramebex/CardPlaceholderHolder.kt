/*
 * Builds the loading placeholder card for program lists. The factory inflates the placeholder
 * layout at 75 percent width, and setFullWidth later switches between that narrow form and a
 * full-width one.
 */
package bramebex

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.ui2.Callback
import app.ui2.setWidthPercent

internal class CardPlaceholderHolder(view: View) : RecyclerView.ViewHolder(view), Callback {

    fun setFullWidth(fullWidth: Boolean) {
        if (fullWidth) {
            with(itemView) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                // Full width removes the spacer from layout with GONE, while the narrow branch
                // below uses INVISIBLE so the spacer still takes up its room.
                findViewById<View>(R.id.placeholderSpacer).visibility = View.GONE
            }
        } else {
            itemView.setWidthPercent(75)
            itemView.findViewById<View>(R.id.placeholderSpacer).visibility = View.INVISIBLE
        }
    }

    companion object CardPlaceholderFactory {
        fun create(parent: ViewGroup): CardPlaceholderHolder {
            val programCardLayout = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_program_card_placeholder, parent, false)
            programCardLayout.setWidthPercent(75)
            return CardPlaceholderHolder(programCardLayout)
        }
    }
}
