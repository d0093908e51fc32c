/*
 * View holder for one promotion card; bind fills the title, lead and body text and starts an image
 * load. The lead and body are rendered as markdown and hidden when their text is empty. The image
 * is hidden when its uri is Uri.EMPTY or when loading fails. The one disposable field tracks the
 * current load and is disposed before each new load and in onTriggered, which the adapter calls on
 * recycle. This stops a late result from setting a drawable on a reused row.
 */
package ui.brandcard

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.deeplink3.R
import app.imageloading.ImageLoader
import app.imageloading.ImageShape
import app.imageloading.loadImage
import app.promotion.PromotionUiModel
import app.ui2.Callback
import brand.BrandTheme
import com.ralnoto.tracker.legacy.utils.Logger2
import io.reactivex.disposables.Disposable
import markdown.MarkdownUtils

class BrandCardViewHolder(view: View) : RecyclerView.ViewHolder(view), Callback {
    /**
     * The views are looked up in init and are null if the layout lacks the id; the bind methods
     * assert them non-null with !!.
     */
    private val infoImage: ImageView?
    private val titleView: TextView?
    private val leadView: TextView?
    private val bodyView: TextView?
    private var disposable: Disposable? = null

    fun bind(brandManager: BrandTheme, uiModel: PromotionUiModel, imageDownloadService: ImageLoader) {
        titleView!!.text = uiModel.title
        bindLead(uiModel)
        bindBody(uiModel)
        loadImage(uiModel, imageDownloadService)
    }

    private fun loadImage(uiModel: PromotionUiModel, imageDownloadService: ImageLoader) {
        disposable?.dispose()
        if (uiModel.imageUri != Uri.EMPTY) {
            infoImage!!.visibility = View.VISIBLE
            // On error the image is cleared and hidden, so the card falls back to its text alone.
            disposable = imageDownloadService.loadImage(
                infoImage.context,
                uiModel.imageUri,
                shape = ImageShape.NONE
            )
                .subscribe(
                    { drawable: Drawable? -> infoImage.setImageDrawable(drawable) }
                ) { throwable: Throwable? ->
                    Logger2.logException(throwable)
                    infoImage.setImageDrawable(null)
                    infoImage.visibility = View.GONE
                }
        } else {
            infoImage!!.setImageDrawable(null)
            infoImage.visibility = View.GONE
        }
    }

    private fun bindBody(uiModel: PromotionUiModel) {
        // An empty description hides the view, but a blank non-empty one, such as a single space,
        // is still shown.
        if (uiModel.description.length == 0) {
            bodyView!!.visibility = View.GONE
        } else {
            bodyView!!.visibility = View.VISIBLE
            MarkdownUtils.setMarkdownText(bodyView, uiModel.description)
        }
    }

    private fun bindLead(uiModel: PromotionUiModel) {
        // The same rule as bindBody, applied to actionLabel.
        if (uiModel.actionLabel.length == 0) {
            leadView!!.visibility = View.GONE
        } else {
            leadView!!.visibility = View.VISIBLE
            MarkdownUtils.setMarkdownText(leadView, uiModel.actionLabel)
        }
    }

    /**
     * The disposable stays set after this, and a later loadImage disposes it again before
     * replacing it.
     */
    override fun onTriggered() {
        if (disposable != null) {
            disposable!!.dispose()
        }
    }

    init {
        infoImage = view.findViewById(R.id.info_image)
        titleView = view.findViewById(R.id.info_title)
        leadView = view.findViewById(R.id.info_lead)
        bodyView = view.findViewById(R.id.info_body)
    }

    companion object {
        /**
         * The view is inflated with attachToRoot false, because RecyclerView attaches the view
         * itself.
         */
        fun create(parent: ViewGroup): BrandCardViewHolder {
            return BrandCardViewHolder(
                LayoutInflater
                    .from(parent.context)
                    .inflate(
                        R.layout.item_brand_card,
                        parent,
                        false
                    )
            )
        }
    }
}
