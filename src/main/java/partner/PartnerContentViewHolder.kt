/*
 * Fills a RecyclerView row with partner content details: an image, a title, a description rendered
 * as markdown, an optional link that opens a browser, and a session count shown only when it is
 * positive. The companion factory inflates the row, and bind then pushes one UiModel into the
 * views through one helper per part. The only state kept between binds is the Disposable of the
 * current image load. bindImage disposes it before starting a new load, and onTriggered disposes
 * it from outside, so a recycled row does not get a late drawable from its previous item.
 */
package partner

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.imageloading.ImageLoader
import app.imageloading.loadImage
import app.resources.DrawableIds
import app.resources.DrawableRes2
import app.resources.IdRes
import app.ui2.Callback
import brand.ThemeResolver
import com.ralnoto.tracker.legacy.utils.Logger2
import email.BrowserUtils
import io.reactivex.disposables.Disposable
import markdown.HtmlRenderer
import app.items.model.PartnerContentUiModel

class PartnerContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), Callback {
    private val imageView: ImageView = itemView.findViewById(IdRes.partnerContentDetailsIv)
    private val titleView: TextView = itemView.findViewById(IdRes.partnerContentDetailsTitleTv)
    private val descriptionView: TextView = itemView.findViewById(IdRes.partnerContentDetailsDescriptionTv)
    private val moreInfoView: TextView = itemView.findViewById(IdRes.partnerContentDetailsMoreInfoTv)
    private val sessionsCountView: TextView = itemView.findViewById(IdRes.partnerContentDetailsSessionsCountTv)
    /**
     * Subscription for the image load started by the latest bind; it stays null until a URI has
     * been loaded.
     */
    private var disposable: Disposable? = null

    /**
     * Cancels any image load still in flight; the drawable already shown and the other views stay
     * as they are.
     */
    override fun onTriggered() {
        disposable?.dispose()
    }

    /**
     * Each view is set on every call, empty cases included, because the holder is reused for other
     * items and would otherwise keep the previous item's content.
     */
    fun bind(uiModel: PartnerContentUiModel, imageService: ImageLoader) {
        bindImage(uiModel, imageService)

        titleView.setText(uiModel.title)
        bindDescription(uiModel)
        bindMoreInfo(uiModel)
        bindSessionsCount(uiModel)
    }

    private fun bindDescription(uiModel: PartnerContentUiModel) {
        if (uiModel.description != null) {
            HtmlRenderer.setMarkdownTextWithSpan(descriptionView, uiModel.description, ThemeResolver.getAttrValue(itemView.context))
        } else {
            // Clearing the text keeps a recycled row from showing the previous item's description.
            descriptionView.text = null
        }
    }

    private fun bindImage(uiModel: PartnerContentUiModel, imageService: ImageLoader) {
        // Disposing first stops a load for the previous item from overwriting this item's image
        // when it completes.
        disposable?.dispose()
        if (uiModel.imageUri == null) {
            imageView.setImageResource(DrawableIds.partner_content_placeholder)
        } else {
            // No placeholder is passed, so the view keeps its current drawable until doOnNext
            // delivers the new one; failures are only logged in doOnError, and subscribe() gets no
            // error consumer.
            disposable = imageService.loadImage(itemView.context, Uri.parse(uiModel.imageUri), placeholder = null)
                    .doOnNext{ drawable -> imageView.setImageDrawable(drawable) }
                    .doOnError{e->Logger2.logException(e)}.subscribe()
        }
    }

    private fun bindMoreInfo(uiModel: PartnerContentUiModel) {
        if (uiModel.moreInfoUrl == null) {
            moreInfoView.setVisibility(View.GONE)
            // The view is hidden and its listener cleared, so it holds no lambda bound to an
            // earlier item's URL.
            moreInfoView.setOnClickListener(null)
        } else {
            moreInfoView.setVisibility(View.VISIBLE)
            // The lambda captures this uiModel, so every bind replaces the listener to point at
            // the current item's URL.
            moreInfoView.setOnClickListener { BrowserUtils.openUrl(itemView.context, uiModel.moreInfoUrl) }
        }
    }

    private fun bindSessionsCount(uiModel: PartnerContentUiModel) {
        // Zero and negative counts hide the view just as null does; for example, 3 shows "3",
        // while 0 shows nothing and clears the text.
        if (uiModel.sessionsCount != null && uiModel.sessionsCount > 0) {
            sessionsCountView.setVisibility(View.VISIBLE)
            sessionsCountView.setText(uiModel.sessionsCount.toString())
        } else {
            sessionsCountView.setVisibility(View.GONE)
            sessionsCountView.setText(null)
        }
    }

    companion object Factory {

        /**
         * attachToRoot is false because RecyclerView adds the row to the parent itself.
         */
        fun create(parent: ViewGroup): PartnerContentViewHolder {
            return PartnerContentViewHolder(LayoutInflater.from(parent.context).inflate(DrawableRes2.partner_content_details, parent, false))
        }
    }
}
