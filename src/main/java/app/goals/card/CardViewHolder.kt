/*
 * Inflates a card row and binds a CardUiModel to it. The edit button passes the clicked view's
 * context to the model's callback, and the title follows the model's LiveData. A single observer
 * instance is reused across binds. Each bind detaches that observer from the previously bound
 * LiveData before attaching it to the new one, so a recycled holder shows only the latest model's
 * value.
 */
package app.goals.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.resources.DrawableRes2
import app.resources.IdRes

internal class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val titleView = itemView.findViewById<TextView>(IdRes.ID_TRACKER_STRIP_ITEM_TITLE)

    private var boundLiveData: LiveData<String>? = null
    private val titleObserver = Observer<String> { value -> bindTitle(value) }

    companion object Factory {
        fun create(parent: ViewGroup): CardViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(DrawableRes2.DRAWABLE_ITEM_CREATE_WINDOW, parent, false)
            return CardViewHolder(view)
        }
    }

    fun bind(uiModel: CardUiModel) {
        // The edit button may be missing from the layout, because the lookup is nullable; in that
        // case no click listener is set.
        itemView.findViewById<ImageView?>(IdRes.ID_TRACKER_STRIP_ITEM_EDIT_BUTTON)
            ?.setOnClickListener { view -> uiModel.onEditClick(view.context) }
        // Without this step, a recycled holder would keep receiving updates from the earlier model
        // and overwrite the title with that model's value.
        boundLiveData?.removeObserver(titleObserver)
        boundLiveData = null
        (itemView.context as? LifecycleOwner)?.let { owner ->
            uiModel.valueLiveData.observe(owner, titleObserver)
            // This is recorded only when observation actually started, which happens only if the
            // view's context is a LifecycleOwner. Otherwise the title is never filled from the
            // LiveData.
            boundLiveData = uiModel.valueLiveData
        }
    }

    private fun bindTitle(value: String) {
        titleView.text = value
    }
}
