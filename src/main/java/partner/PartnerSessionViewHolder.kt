/*
 * Renders one partner session row. It shows a title, an optional tip and visited text, an icon
 * resource and a remote image with a local placeholder. Clicking the row records a screen
 * analytics event and then opens the session URI in a browser. The constructor reads the brand's
 * secondary colour once and sets a RoundedBackground behind the icon. bind resets every view for
 * the item it is given. As in the content row, the image-load Disposable is the only state kept
 * between binds, and it is disposed on each rebind and by onTriggered.
 */
package partner

import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import analytics.events.ScreenEvent
import app.common.AndroidUtils
import app.imageloading.ImageLoader
import app.imageloading.loadImage
import app.resources.DrawableIds
import app.resources.DrawableRes2
import app.resources.IdRes
import app.resources.ResourceIdsPrimary
import app.resources.StyleIds
import app.ui2.Callback
import app.ui2.TemplateFormatter
import brand.BrandTheme
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.legacy.features.analytics.TrackingState
import com.ralnoto.tracker.legacy.utils.Logger2
import drawables.RoundedBackground
import email.BrowserUtils
import io.reactivex.disposables.Disposable
import app.items.model.PartnerSessionUiModel

class PartnerSessionViewHolder(itemView: View, brandManager: BrandTheme) : RecyclerView.ViewHolder(itemView), Callback {
    private val imageView: ImageView = itemView.findViewById(IdRes.partnerContentSessionIv)
    private val titleView: TextView = itemView.findViewById(IdRes.partnerContentSessionTitleTv)
    private val tipView: TextView = itemView.findViewById(IdRes.partnerContentSessionTipTv)
    private val visitedView: TextView = itemView.findViewById(IdRes.partnerContentSessionVisitedTv)
    private val chevronView: ImageView = itemView.findViewById(IdRes.partnerContentSessionChevronIv)
    private val iconView: ImageView = itemView.findViewById(IdRes.partnerContentSessionIconIv)
    private val iconContainer: View = itemView.findViewById(IdRes.partnerContentSessionIconContainer)
    /**
     * Subscription for the latest image load; it is replaced or disposed on each bind.
     */
    private var disposable: Disposable? = null

    init {
        val secondaryColor = brandManager.getThemeAttrResId(itemView.context, StyleIds.colorSecondary)
        // The background depends only on the theme, not on the item, so it is built once here
        // rather than on every bind; 2 dp is converted to pixels first.
        iconContainer.background = RoundedBackground(Color.WHITE, secondaryColor, AndroidUtils.dpToPx(2f))
    }

    /**
     * Cancels a pending image load; the click listener and texts are left as they are.
     */
    override fun onTriggered() {
        disposable?.dispose()
    }

    fun bind(uiModel: PartnerSessionUiModel, imageService: ImageLoader, analytics: AnalyticsTracker) {
        val uri = uiModel.uri
        if (uri != null) {
            // The local val gives the lambda a non-null String. Tracking runs before the browser
            // opens, so the event is sent even if opening the URL fails.
            itemView.setOnClickListener { v ->
                trackSessionOpened(uiModel, analytics)
                BrowserUtils.openUrl(itemView.context, uri)
            }
        } else {
            // Without a URI the row has no click handling, and a listener left by a previously
            // bound item is removed.
            itemView.setOnClickListener(null)
        }
        bindImage(uiModel, imageService)
        titleView.setText(uiModel.title)
        // Null and empty strings are treated alike and hide the view; the same rule applies to
        // visitedText below.
        if (uiModel.tip != null && uiModel.tip.length != 0) {
            tipView.setVisibility(View.VISIBLE)
            tipView.setText(uiModel.tip)
        } else {
            tipView.setVisibility(View.GONE)
        }
        if (uiModel.visitedText != null && uiModel.visitedText.length != 0) {
            visitedView.setVisibility(View.VISIBLE)
            visitedView.setText(uiModel.visitedText)
        } else {
            visitedView.setVisibility(View.GONE)
        }
        // iconRes is set on every bind, so a recycled row never keeps another item's icon.
        iconView.setImageResource(uiModel.iconRes)
    }

    private fun trackSessionOpened(uiModel: PartnerSessionUiModel, analytics: AnalyticsTracker) {
        val state = TrackingState()
        val screen = itemView.context.getString(ResourceIdsPrimary.partner_session_analytics_title)
        // The localized template is formatted with the "id" key paired with this item's id, and
        // the result is used as both the root activity name and the screen title.
        val formatted = TemplateFormatter.format(screen, Pair("id", uiModel.id))
        state.setRootActivityName(formatted)
        state.setScreenTitle(formatted)
        // The event is sent with the state filled above, one event per click.
        analytics.trackEvent(ScreenEvent.WOL_PARTNER_SESSION_SCREEN_CREATED, state)
    }

    private fun bindImage(uiModel: PartnerSessionUiModel, imageService: ImageLoader) {
        // Disposing first keeps a slower load for the previous item from replacing this item's
        // image.
        disposable?.dispose()
        if (uiModel.imageUri == null) {
            imageView.setImageResource(DrawableIds.partner_session_placeholder)
        } else {
            // A failed load logs an info line naming the URI instead of the exception; doOnError
            // and doOnNext react to separate signals, so their order in the chain does not change
            // the outcome.
            disposable = imageService.loadImage(itemView.context, Uri.parse(uiModel.imageUri), placeholder = null)
                    .doOnError{ Logger2.logInfo("Image uri " + uiModel.imageUri + " failed") }
                    .doOnNext{ drawable -> imageView.setImageDrawable(drawable) }.subscribe()
        }
    }

    companion object Factory {

        fun create(parent: ViewGroup, brandManager: BrandTheme): PartnerSessionViewHolder {
            // The brand theme is passed through only for the icon background in init; attachToRoot
            // is false because RecyclerView attaches the row.
            return PartnerSessionViewHolder(LayoutInflater.from(parent.context).inflate(DrawableRes2.partner_content_session, parent, false), brandManager)
        }
    }
}
