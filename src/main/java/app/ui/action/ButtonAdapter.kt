/*
 * Supplies exactly one row holding an action button, wired to the given click listener when the
 * row is created.
 */
package app.ui.action

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.core.R

import app.decoration.ContextItemDecoration

class ButtonAdapter(private val clickListener: View.OnClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = 1


    /**
     * Nothing varies per position, so binding is empty; the listener was attached in
     * onCreateViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val v = inflater.inflate(R.layout.item_action_button, parent, false)
        v.findViewById<View>(R.id.action_button).setOnClickListener(clickListener)
        return ButtonViewHolder(v)
    }

    /**
     * Implements the ContextItemDecoration.ViewHolderMarker interface and adds no members of its
     * own.
     */
    class ButtonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ContextItemDecoration.ViewHolderMarker
}
