/*
 * Binds a ChallengeBodyUiModel to an inflated row. bind sets the title text, makes the whole row
 * run the model's navigation action with the row's context, and shows a circular drawable. create
 * builds instances from the challenge body layout.
 */
package app.challenge

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.imageloading.ImageLoader
import app.imageloading.ImageShape
import app.imageloading.loadImage
import app.resources.R

class ChallengeBodyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(uiModel: ChallengeBodyUiModel, imageLoader: ImageLoader) {
        itemView.findViewById<TextView>(R.id.challenge_title).text = uiModel.bodyText
        itemView.setOnClickListener { openNavigation(uiModel) }

        val imageView = itemView.findViewById<ImageView>(R.id.itemImageIv)

        // The image comes from a fixed resource and not from the model, so every body row shows
        // the same circular default icon.
        imageLoader.loadImage(
            itemView.context,
            imageShape = ImageShape.CIRCLE,
            imageRes = R.drawable.ic_challenge_default
        )
            .subscribe(imageView::setImageDrawable)
    }

    private fun openNavigation(itemUiModel: ChallengeBodyUiModel) {
        itemUiModel.navigationAction(itemView.context)
    }

    companion object BodyViewHolderFactory {
        /**
         * attachToRoot is false because the RecyclerView attaches the row view itself.
         */
        fun create(parent: ViewGroup): ChallengeBodyViewHolder {
            return ChallengeBodyViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.challenge_body_item_layout, parent, false)
            )
        }
    }
}
