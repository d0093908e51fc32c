/*
 * Shows an article in a RecyclerView row: create inflates the row layout, and bind fills the
 * title, markdown caption and lead text, then loads the image. An empty lead hides both the lead
 * text and its divider line. The image load's subscription is kept so onTriggered can dispose it;
 * without an image URI, a placeholder is shown.
 */
package viewholder

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.imageloading.ImageLoader
import app.imageloading.ImageShape
import app.imageloading.loadImage
import app.resources.DrawableIds
import app.resources.DrawableRes2
import app.resources.IdRes
import app.ui2.Callback
import brand.ThemeResolver
import com.ralnoto.tracker.legacy.utils.Logger2
import io.reactivex.disposables.Disposable
import markdown.HtmlRenderer
import ui.selritix.ArticleUiModel

open class LeadViewHolder(view: View) : RecyclerView.ViewHolder(view), Callback {

    /**
     * Holds the latest image load for onTriggered to dispose; stays null until a bind with an
     * image URI.
     */
    private var subscription: Disposable? = null
    private val leadTv: TextView = view.findViewById(IdRes.lead_text)
    private val titleTextView: TextView = view.findViewById(IdRes.title_text)
    private val captionTextView: TextView = view.findViewById(IdRes.caption_text)
    private val viewLine: View = view.findViewById(IdRes.view_line)

    override fun onTriggered() {
        super.onTriggered()

        if (subscription != null) {
            subscription!!.dispose()
        }
    }

    fun bind(uiModel: ArticleUiModel, imageDownloadService: ImageLoader) {
        this.titleTextView.text = uiModel.title ?: ""

        // The else branch clears a caption left over from a previously bound article, since
        // holders are recycled.
        if (uiModel.caption != null) {
            HtmlRenderer.setMarkdownTextWithSpan(
                captionTextView,
                uiModel.caption,
                ThemeResolver.resolveTheme(itemView.context)
            )
        } else {
            this.captionTextView.text = ""
        }

        this.leadTv.text = uiModel.leadText ?: ""

        // Read back from the view, so null and empty lead text both give GONE.
        val visibility =
            if (this.leadTv.text.isEmpty()) View.GONE else View.VISIBLE

        this.leadTv.visibility = visibility
        this.viewLine.visibility = visibility

        loadImage(uiModel, imageDownloadService)
    }

    private fun loadImage(
        uiModel: ArticleUiModel,
        imageDownloadService: ImageLoader
    ) {
        val imageView = itemView.findViewById<ImageView>(IdRes.lead_image)

        var uri = uiModel.imageUri
        if (uri != null) {
            val contexFromview: Context = itemView.context
            val disposable =
                imageDownloadService.loadImage(
                    contexFromview,
                    Uri.parse(uri.toString()),
                    shape = ImageShape.NONE
                )
            // Load errors are only logged; on success the drawable, possibly null, goes into the
            // image view.
            subscription = disposable
                .subscribe(
                    { drawable: Drawable? -> imageView.setImageDrawable(drawable) },
                    { e: Throwable? -> Logger2.logException(e) })
        } else {
            imageView.setImageResource(DrawableIds.image_placeholder)
        }
    }

    companion object {
        fun create(parent: ViewGroup): LeadViewHolder {
            // attachToRoot is false because RecyclerView attaches item views itself.
            val itemView = LayoutInflater.from(parent.context)
                .inflate(DrawableRes2.lead_item_layout, parent, false)
            return LeadViewHolder(itemView)
        }
    }
}
