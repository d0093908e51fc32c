/*
 * Renders a user row (name, button label, progress bar and avatar) from a BlockedUserUiModel. bind
 * looks up the views by id on each call, wires the button to the model's action and starts avatar
 * loading. The load is kept as a Disposable so onTriggered can cancel it. When there is no avatar
 * or loading fails, a generated background drawable is shown instead.
 */
package app.ranking.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.blockedusers.BlockedUserUiModel
import app.imageloading.ImageLoader
import app.imageloading.ImageShape
import app.imageloading.loadImage
import app.resources.DrawableRes2
import app.resources.IdRes
import app.ui2.Callback
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.ViewUtils
import io.reactivex.disposables.Disposable
class UserViewHolder(view: View) :
    RecyclerView.ViewHolder(view),
    Callback {

    /**
     * Holds the current avatar request so onTriggered can cancel it; each bind that has an avatar
     * replaces it.
     */
    private var disposable: Disposable? = null

    companion object {
        fun create(parent: ViewGroup): UserViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(DrawableRes2.user_item, parent, false)
            return UserViewHolder(
                view
            )
        }
    }

    /**
     * Cancels any pending avatar load; this does nothing when no avatar was requested.
     */
    override fun onTriggered() {
        super.onTriggered()
        disposable?.dispose()
    }

    fun bind(userUiModel: BlockedUserUiModel, imageDownloadService: ImageLoader) {
        itemView.run {
            val avatarView = findViewById<ImageView>(IdRes.user_avatar_iv)
            val nameView = findViewById<TextView>(IdRes.user_name_tv)
            val buttonView = findViewById<TextView>(IdRes.user_button_tv)
            val progressBar = findViewById<ProgressBar>(IdRes.user_progress_bar)

            nameView.text = userUiModel.name

            buttonView.text = userUiModel.buttonTitle

            // INVISIBLE rather than GONE keeps the bar's space, so the row does not shift when
            // progress toggles.
            progressBar.visibility = if (userUiModel.isInProgress) View.VISIBLE else View.INVISIBLE

            // The listener is set on every bind so a reused row calls the current model's action;
            // a null action makes the click do nothing.
            buttonView.setOnClickListener { userUiModel.clickAction?.invoke() }

            loadAvatar(avatarView, userUiModel, imageDownloadService)
        }
    }

    private fun loadAvatar(
        avatarView: ImageView,
        userUiModel: BlockedUserUiModel,
        imageDownloadService: ImageLoader
    ) {
        // Becomes true only when a load is started; it stays false for a null avatar, which leads
        // to the placeholder below.
        var didSetDrawable = false
        userUiModel.avatar?.let { uri ->
            didSetDrawable = true
            disposable =
                imageDownloadService.loadImage(
                    itemView.context,
                    uri,
                    shape = ImageShape.CIRCLE
                )
                    .subscribe(
                    { drawable -> avatarView.setImageDrawable(drawable) },
                    { throwable ->
                        Logger2.logException(throwable)
                        // On failure the error is logged and the same placeholder as in the
                        // no-avatar case is shown.
                        avatarView.setImageDrawable(
                            ViewUtils.createBackgroundDrawable(
                                avatarView.context
                            )
                        )
                    }
                )
        }
        if (!didSetDrawable) {
            avatarView.setImageDrawable(ViewUtils.createBackgroundDrawable(avatarView.context))
        }
    }
}
