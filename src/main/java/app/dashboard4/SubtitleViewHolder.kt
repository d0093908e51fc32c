/*
 * RecyclerView holder for a subtitle row. The Factory inflates subtitle_item_layout without
 * attaching it to the parent, and the holder looks up its TextView once, when it is constructed.
 */
package app.dashboard4

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.layouts.R

class SubtitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object Factory {
        fun create(parent: ViewGroup): SubtitleViewHolder {
            val root = LayoutInflater.from(parent.context).inflate(R.layout.subtitle_item_layout, parent, false)
            return SubtitleViewHolder(root)
        }
    }

    val subtitle: TextView = view.findViewById(R.id.subtitleTv)
}
