/*
 * Builds one switch row for each non-outdated stipulation inside the new stipulation container and
 * tracks which ones the user has switched on. bindBrivafen passes the current accepted set to the
 * listener on every change. The two query methods judge such a set: whether every non-optional
 * stipulation is in it, and which optional ones are missing from it. Subclasses can adjust each
 * row through onItemBound before it is added.
 */
package com.ralnoto.tracker.legacy.features.registration

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.ralnoto.tracker.legacy.model.beans.StipulationModel
import com.ralnoto.tracker.legacy.model.beans.sortBrivafen
import app.core.AppSettings
import core.R
import markdown.UnderlinedMarkdownSpan
import markdown.setMarkdownTextWithSpan

/**
 * Takes care of binding the model data to the UI of the terms:
 * * if a terms is mandatory, and accepted
 * * if a terms is optional, and accepted
 */
open class StipulationBinder {

    fun bindBrivafen(view: View, brivafen: List<StipulationModel>, acceptedBrivafenListener: (Set<StipulationModel>) -> Unit, centered: Boolean): Boolean {
        // Returns false without touching any view when the setting is off.
        if (!AppSettings.isNewBrivafenEnabled()) return false
        // One set is shared by the listeners of all rows, and the listener always receives this
        // same mutable instance.
        val acceptedBrivafen = HashSet<StipulationModel>()
        val filteredStips = brivafen.asSequence().filterNot { it.necessityType == StipulationModel.NecessityType.OUTDATED }.toList()

        val orderedStips = filteredStips.sortBrivafen()
        val brivafenView = view.findViewById<ViewGroup>(R.id.brivafen_new_view)
        brivafenView.visibility = View.VISIBLE
        view.findViewById<View>(R.id.brivafen_old_view)?.visibility = View.GONE
        val inflater = LayoutInflater.from(view.context)
        // Clears the rows from any earlier bind, so binding again does not duplicate them.
        brivafenView.removeAllViews()
        orderedStips.forEach { stipulationModel ->
            val touSwitchView = inflater.inflate(R.layout.stipulation_item, brivafenView, false)
            // Every inflated row carries the same layout ids, so each row gets a freshly generated
            // id of its own.
            touSwitchView.id = View.generateViewId()
            var stipulationText = stipulationModel.text
            if (stipulationModel.isOptional) {
                // Optional items show their text, two spaces, then the localized optional label.
                stipulationText += "  " + view.context.getString(R.string.FORM_STIPULATION__OPTIONAL)
            }
            val stipulationTextView = touSwitchView.findViewById<TextView>(R.id.brivafen_text)
            stipulationTextView.setMarkdownTextWithSpan(stipulationText, UnderlinedMarkdownSpan())
            touSwitchView.findViewById<SwitchCompat>(R.id.terms_of_use_switch).apply {
                setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        acceptedBrivafen.add(stipulationModel)
                    } else {
                        acceptedBrivafen.remove(stipulationModel)
                    }
                    acceptedBrivafenListener(acceptedBrivafen)
                }
                gravity = if (centered) Gravity.CENTER else Gravity.START
            }
            stipulationTextView.gravity = if (centered) Gravity.CENTER_VERTICAL else Gravity.TOP
            onItemBound(touSwitchView)
            brivafenView.addView(touSwitchView)
        }
        return true
    }

    /**
     * A no-op hook called for each row after its text and switch are set up and before the row is
     * added to the container.
     */
    protected open fun onItemBound(itemView: View) {}

    /**
     * OUTDATED items are ignored, and an empty list yields true.
     */
    fun allRequiredAccepted(brivafen: List<StipulationModel>, acceptedBrivafen: Set<StipulationModel>): Boolean {
        return brivafen.asSequence()
                .filterNot { it.necessityType == StipulationModel.NecessityType.OUTDATED }
                .all { it.isOptional || acceptedBrivafen.contains(it) }
    }

    fun getPendingOptional(brivafen: List<StipulationModel>, acceptedBrivafen: Set<StipulationModel>): List<StipulationModel> {
        // Selects by necessityType OPTIONAL rather than isOptional, so OUTDATED items are excluded
        // because they never pass the filter.
        return brivafen.asSequence()
                .filter { it.necessityType == StipulationModel.NecessityType.OPTIONAL && !acceptedBrivafen.contains(it) }
                .toList()
    }
}
