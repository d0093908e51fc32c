/*
 * Renders one catalog goal card: title, short description, duration, a main image and up to three
 * tag thumbnails. bind fills these from a CatalogGoalUiModel and sends taps to onGoalClicked with
 * the goal's key and title. The image load returns a Disposable kept in a field. A new bind or
 * onTriggered disposes it, so a recycled holder does not get the image from an earlier item.
 */
package app.goals.card2

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.AndroidUtils
import app.common.adjustTitlePadding
import app.goals.ui3.GoalHelper
import app.goals.ui3.LayoutIds
import app.goals.ui3.ViewIds
import app.goals4.CatalogGoalUiModel
import app.imageloading.ImageLoader
import app.ui2.Callback
import io.reactivex.disposables.Disposable

class GoalViewHolder(
    view: View,
    private val onGoalClicked: (String, String) -> Unit,
    private val imageLoader: ImageLoader
) :
        RecyclerView.ViewHolder(view), Callback {

    /**
     * Handle of the image load for the item now bound; it stays null until the first bind.
     */
    private var disposable: Disposable? = null

    override fun onTriggered() {
        disposable?.dispose()
    }

    fun bind(uiModel: CatalogGoalUiModel) {
        // A null title is passed on as empty text, so the callback always gets a non-null value.
        itemView.setOnClickListener { onGoalClicked(uiModel.key, uiModel.title.orEmpty()) }
        val goalTitle = itemView.findViewById<TextView>(ViewIds.goalTitleTv)
        val goalDescription = itemView.findViewById<TextView>(ViewIds.goalDescriptionTv)
        val period = itemView.findViewById<TextView>(ViewIds.periodTv)
        val goalImage = itemView.findViewById<ImageView>(ViewIds.goalIv)

        goalTitle.text = uiModel.title
        goalDescription.text = uiModel.shortDescription
        adjustTitlePadding(goalTitle, goalDescription)
        period.text = uiModel.duration

        val imageUri = uiModel.image?.let { Uri.parse(it.toString()) }
        // The old picture is cleared and its load disposed before the new load starts, so a reused
        // card never briefly shows the previous image.
        goalImage.setImageDrawable(null)
        disposable?.dispose()
        disposable = GoalHelper.loadGoalImage(imageLoader, imageUri, goalImage)
        bindThumbnails(uiModel)
    }

    private fun bindThumbnails(uiModel: CatalogGoalUiModel) {
        val container = itemView.findViewById<View>(ViewIds.goalThumbnailContainer)
        // All three slots are hidden first, so slots left over from a previous item don't stay
        // visible.
        val thumbs = listOf<ImageView>(itemView.findViewById(ViewIds.goalThumbnail1), itemView.findViewById(ViewIds.goalThumbnail2), itemView.findViewById(ViewIds.goalThumbnail3)).onEach { it.visibility = View.GONE }

        // At most three tags are shown. Five tags fill slots 0 to 2 and the rest are dropped; one
        // tag fills only slot 0.
        uiModel.tags.take(thumbs.size).forEachIndexed { i, d ->
            thumbs[i].visibility = View.VISIBLE
            thumbs[i].setImageDrawable(d)
        }
        // A second visible thumbnail means at least two tags, which gives 3dp of top padding;
        // fewer tags give 9dp.
        if (thumbs[1].visibility == View.VISIBLE) {
            container.setPadding(AndroidUtils.dpToPxInt(0), AndroidUtils.dpToPxInt(3), AndroidUtils.dpToPxInt(0), AndroidUtils.dpToPxInt(0))
        } else container.setPadding(AndroidUtils.dpToPxInt(0), AndroidUtils.dpToPxInt(9), AndroidUtils.dpToPxInt(0), AndroidUtils.dpToPxInt(0))
        // Slot 0 is visible exactly when at least one tag was bound, so the container is hidden
        // when there are no tags.
        container.visibility = if (thumbs.first().visibility == View.GONE) View.GONE else View.VISIBLE
    }

    companion object {
        fun create(parent: ViewGroup, onGoalClicked: (String, String) -> Unit, imageLoader: ImageLoader): GoalViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(LayoutIds.goalCard, parent, false)
            return GoalViewHolder(view, onGoalClicked, imageLoader)
        }
    }
}
