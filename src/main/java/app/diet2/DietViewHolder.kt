/*
 * Inflates the diet card and binds a DietUiModel to it. Clicks on the edit icon pass the view's
 * Context to the model's callback. The title text follows the model's LiveData through one shared
 * observer. Because holders are recycled, bind detaches that observer from the previously bound
 * LiveData before attaching it to the new one.
 */
package app.diet2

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

class DietViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {
    private val titleTextView = itemView.findViewById<TextView>(IdRes.titleText)
    /**
     * A single observer instance lets removeObserver find and detach it on rebind.
     */
    private val titleObserver = Observer<String?> { title -> setTitle(title) }
    private var boundTitle: LiveData<String?>? = null

    companion object {
        /**
         * attachToRoot is false because the RecyclerView adds the item view itself.
         */
        fun create(parent: ViewGroup): DietViewHolder {
            return DietViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(DrawableRes2.dietCardItem, parent, false)
            )
        }
    }

    fun bind(uiModel: DietUiModel) {
        val editIv = itemView.findViewById<ImageView>(IdRes.editIcon)
        // If the layout has no edit icon, no click listener is set.
        editIv?.setOnClickListener {
            onEditClicked(uiModel, it)
        }


        // The title is only set when the item's context is a LifecycleOwner. Otherwise it keeps
        // its inflated text. The model bound before stops updating this row.
        val lifecycleOwner = itemView.context as? LifecycleOwner
        boundTitle?.removeObserver(titleObserver)
        // The LiveData is recorded even without an owner, so the next bind's removal still runs.
        boundTitle = uiModel.dietLiveData
        lifecycleOwner?.let { uiModel.dietLiveData.observe(it, titleObserver) }

        }

    private fun onEditClicked(uiModel: DietUiModel, ev: View){
        uiModel.onEditClick(ev.context)
    }

    private fun setTitle(title: String?){
        titleTextView.text = title

    }
}
