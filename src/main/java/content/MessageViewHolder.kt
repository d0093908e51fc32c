/*
 * Binds one message into a reused row: bind sets title and body, hiding each when empty, then
 * shows at most one of the two image views and loads the picture into it. The load's subscription
 * is kept so a rebind or onTriggered can cancel it before a stale picture lands in a recycled row.
 */
package content

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.IntentResolver
import app.imageloading.ImageLoader
import app.imageloading.loadImage
import app.resources.R
import app.ui2.Callback
import io.reactivex.disposables.Disposable
import ui.messages.MessageUiModel

/**
 * A message row of a content section: title, body and either its image or its icon. The colour
 * is the row's background colour.
 */
class MessageViewHolder(view: View) : RecyclerView.ViewHolder(view), Callback {

    private val titleView: TextView = view.findViewById(R.id.contentMessageTitleTv)
    private val bodyView: TextView = view.findViewById(R.id.contentMessageBodyTv)
    private val imageView: ImageView = view.findViewById(R.id.contentMessageImageIv)
    private val iconView: ImageView = view.findViewById(R.id.contentMessageIconIv)
    private var imageDisposable: Disposable? = null

    /**
     * The setter paints the row background on every assignment; 0 makes it fully transparent.
     */
    var color: Int = 0
        set(value) {
            field = value
            itemView.setBackgroundColor(value)
        }

    fun setMargins(left: Int, top: Int, right: Int, bottom: Int) {
        // Leaves the margins unchanged when the layout params do not support margins.
        val params = itemView.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.setMargins(left, top, right, bottom)
        itemView.layoutParams = params
    }

    fun bind(item: MessageUiModel, imageLoader: ImageLoader, deeplinkingResolver: IntentResolver) {
        titleView.text = item.title
        titleView.visibility = if (item.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        bodyView.text = item.body
        bodyView.visibility = if (item.body.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Cancels the previous item's load first, or it could finish later and draw the old
        // picture into this reused row.
        imageDisposable?.dispose()
        // The image takes the whole width; a body-only message shows its icon instead.
        val target: ImageView? = when {
            // hasImage wins over isBodyOnly; with neither, both views are hidden and nothing
            // loads.
            item.hasImage -> imageView
            item.isBodyOnly -> iconView
            else -> null
        }
        imageView.visibility = if (target === imageView) View.VISIBLE else View.GONE
        iconView.visibility = if (target === iconView) View.VISIBLE else View.GONE
        if (target != null) {
            val uri = if (target === imageView) item.image else Uri.parse(item.icon)
            // Load errors are ignored, so a failed load leaves the target with whatever drawable
            // it held before.
            imageDisposable = imageLoader.loadImage(itemView.context, uri)
                .subscribe({ drawable: Drawable -> target.setImageDrawable(drawable) }, { })
        }
    }

    /**
     * Clears the reference as well, so the next bind has nothing left to dispose.
     */
    override fun onTriggered() {
        imageDisposable?.dispose()
        imageDisposable = null
    }

    companion object {
        @JvmStatic
        fun create(parent: ViewGroup): MessageViewHolder = MessageViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.content_message_item, parent, false)
        )
    }
}
