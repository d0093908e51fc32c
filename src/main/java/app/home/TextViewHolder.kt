/*
 * Shows an about-navigation header row, filling its text view from a string resource id when the
 * model has one and from the model's plain text otherwise.
 */
package app.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.about3.AboutNavHeaderUiModel
import app.ui2.Callback

class TextViewHolder(view: View) : RecyclerView.ViewHolder(view), Callback {

    companion object TextHolderFactory {

        /**
         * The layout takes its params from the parent but is not attached to it.
         */
        fun create(parent: ViewGroup): TextViewHolder {
            val item =
                LayoutInflater.from(parent.context).inflate(R.layout.about_nav_header_item, parent, false)
            return TextViewHolder(item)
        }
    }

    fun bind(item: AboutNavHeaderUiModel) {
        when (val value = item.stringRes) {
            null -> itemView.findViewById<TextView>(R.id.text).text = item.text
            else -> itemView.findViewById<TextView>(R.id.text).setText(value)
        }
    }
}
