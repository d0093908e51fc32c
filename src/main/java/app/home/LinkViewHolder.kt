/*
 * Shows one about-navigation link row and wires its clicks to the about view model. Text comes
 * from a string resource when one is set, otherwise from the plain text. A static item type and a
 * URI can each set a click listener, and the URI listener is set last, so it replaces the static
 * one.
 */
package app.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.about3.AboutNavTitleUiModel
import app.ui2.Callback
import features.about.AboutViewModel

open class LinkViewHolder constructor(view: View) : RecyclerView.ViewHolder(view), Callback {
    companion object LinkHolderFactory {

        /**
         * Inflates against the parent for its layout params without attaching, since RecyclerView
         * adds the view itself.
         */
        fun create(parent: ViewGroup): LinkViewHolder {
            val item =
                LayoutInflater.from(parent.context).inflate(R.layout.about_nav_title_item, parent, false)
            return LinkViewHolder(item)
        }
    }

    fun bind(item: AboutNavTitleUiModel, aboutListener: AboutViewModel?) {
        val textView = itemView.findViewById<TextView>(R.id.text)
        when (val value = item.stringRes) {
            null -> textView.text = item.text
            else -> textView.setText(value)
        }

        item.staticItemType?.let { bindStaticItem(it, aboutListener) }

        item.uri?.let { uri ->
            itemView.setOnClickListener {
                // The listener was captured at bind time; if it is null, the click does nothing.
                aboutListener?.openUrl(uri)
            }
        }
    }

    /**
     * A type string that matches no branch sets no listener, and subclasses may override this to
     * handle more types.
     */
    protected open fun bindStaticItem(staticItemType: String, aboutListener: AboutViewModel?) {
        when (staticItemType) {
            "ABOUT" -> itemView.setOnClickListener { aboutListener?.openAboutScreen() }
            "HELP" -> itemView.setOnClickListener { aboutListener?.openFaq() }
            "LEGAL_NOTICE" -> itemView.setOnClickListener {
                aboutListener?.openLegalNotice()
            }
            "SUPPORT" -> itemView.setOnClickListener { aboutListener?.cancelPendingAction() }
            "RATE_APP" -> itemView.setOnClickListener { aboutListener?.openRateApp() }
            "SCIENCE" -> itemView.setOnClickListener { aboutListener?.openWebsite() }
        }
    }

}
