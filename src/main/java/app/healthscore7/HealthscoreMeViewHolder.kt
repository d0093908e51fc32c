/*
 * Binds the user's row: the health score text, a circular avatar loaded from a URL, and an edit
 * button that is shown only when the model is enabled. The avatar load runs as an Rx subscription
 * kept in disposable. The next bind and onTriggered both dispose it, so a recycled holder stops
 * taking the earlier image. Edit clicks go to the onEditAvatar lambda that create passes in.
 */
package app.healthscore7

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.healthscore8.HealthScoreModel2
import app.imageloading.ImageLoader
import app.imageloading.ImageShape
import app.resources.R
import app.ui2.Callback
import com.ralnoto.tracker.legacy.activities.BaseActivity
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.shared.features.hsDetails.ui.HsDetailsActivity
import io.reactivex.disposables.Disposable

class HealthscoreMeViewHolder(view: View, private val onEditAvatar: () -> Unit) :
        RecyclerView.ViewHolder(view), Callback {

    /**
     * Holds the avatar load that is still running so it can be cancelled; it stays null until the
     * first bind with a non-empty URL.
     */
    private var disposable: Disposable? = null

    fun bind(healthscoreMeUiModel: HealthScoreModel2, imageLoader: ImageLoader) {
        val score = itemView.findViewById<TextView>(R.id.healthscoreValueTv)
        val avatar = itemView.findViewById<ImageView>(R.id.userIv)
        val editButton = itemView.findViewById<View>(R.id.editUserButtonTv)

        itemView.findViewById<View>(R.id.healthscoreLayout).setOnClickListener { openHealthscoreDetails(it) }
        editButton.visibility = if (healthscoreMeUiModel.enabled) View.VISIBLE else View.GONE
        editButton.setOnClickListener { onEditAvatarClicked(it) }

        score.text = healthscoreMeUiModel.healthscore
        val imageUrl = healthscoreMeUiModel.label
        // Disposing before the empty check means a blank URL still cancels an earlier load, but
        // the previous drawable stays on the ImageView.
        disposable?.dispose()
        if (!imageUrl.isNullOrEmpty()) {
            disposable = imageLoader
                    .loadImage(itemView.context,
                            Uri.parse(imageUrl),
                            null, ImageShape.CIRCLE,
                            null, null)
                    .subscribe({ avatar.setImageDrawable(it as android.graphics.drawable.Drawable?) }) { ex -> Logger2.e(ex as Throwable) }
        }
    }

    private fun openHealthscoreDetails(view: View) {
        BaseActivity.launchActivity(itemView.context, HsDetailsActivity::class.java)
    }

    /**
     * Callback hook that cancels any pending avatar load.
     */
    override fun onTriggered() {
        disposable?.dispose()
    }

    private fun onEditAvatarClicked(view: View) {
        onEditAvatar()
    }

    companion object Factory {
        fun create(parent: ViewGroup, onEditAvatar: () -> Unit): HealthscoreMeViewHolder {
            val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.healthscore_me_item_layout, parent, false)
            return HealthscoreMeViewHolder(view, onEditAvatar)
        }

    }
}
