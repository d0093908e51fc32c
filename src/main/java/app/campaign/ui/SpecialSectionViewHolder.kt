/*
 * Renders one list row holding a section of campaign specials: a heading taken from the first
 * campaign, then one inflated child view per campaign stacked in a linear container. bind clears
 * the container and calls createItemView for each campaign. createItemView inflates the item
 * layout, runs the bind helpers for texts, theme colors, icon, today marker and slot chart, and
 * then builds a content description from texts it has already set. Icon loads run as Rx
 * subscriptions kept in one disposable field, which onTriggered disposes. Tapping an item passes
 * its link to the intent resolver.
 */
package app.campaign.ui

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.core.IntentResolver
import app.deeplink3.DimenIds
import app.deeplink3.LayoutRes
import app.deeplink3.StringRes
import app.deeplink3.ViewIds
import app.imageloading.ImageLoader
import app.imageloading.ImageShape
import app.imageloading.loadImage
import app.points.ui.CampaignSpecialUiModel
import app.points.ui.SpecialsUiModel
import app.ui2.Callback
import app.ui2.TemplateFormatter
import brand.BrandTheme
import com.fenveria.points.ui.charts.LinesChart
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.UnitConverter
import io.reactivex.disposables.Disposable

/**
 * Also acts as a Callback, so an outside trigger can cancel the pending icon load through
 * onTriggered.
 */
class SpecialSectionViewHolder(
    view: View,
) : RecyclerView.ViewHolder(view), Callback {
    companion object Factory {
        /**
         * Inflates with attachToRoot false, because RecyclerView attaches the row view itself.
         */
        fun create(parent: ViewGroup): SpecialSectionViewHolder {
            val view =
                  LayoutInflater
                        .from(parent.context)
                        .inflate(LayoutRes.specialsSection, parent, false)
            return SpecialSectionViewHolder(view)
        }
    }

    private val titleView = view.findViewById(ViewIds.tvSpecialTitle) as TextView
    private val specialsContainer = view.findViewById(ViewIds.llSpecials) as LinearLayout

    /**
     * Holds only the most recent icon subscription, since each loadIcon call replaces it.
     */
    private var disposable: Disposable? = null

    private fun createItemView(
        brandManager: BrandTheme,
        uiModel: CampaignSpecialUiModel,
        imageDownloadService: ImageLoader,
        deeplinkingResolver: IntentResolver,
    ): View {
        // Passing itemView as the parent gives the child correct layout params without attaching
        // it, so itemView must be a ViewGroup or this cast fails; the caller adds the view to
        // specialsContainer.
        val view = LayoutInflater.from(itemView.context).inflate(LayoutRes.specialItem, itemView as ViewGroup, false)
        val campaignTitleTv: TextView = view.findViewById(ViewIds.tvCampaignTitle)
        val campaignDescriptionTv: TextView = view.findViewById(ViewIds.tvCampaignDescription)
        val campaignEndsTv: TextView = view.findViewById(ViewIds.tvCampaignEnds)
        val pointBalanceTv: TextView = view.findViewById(ViewIds.tvPointBalance)
        val campaignIconIv: ImageView = view.findViewById(ViewIds.ivCampaignIcon)
        val iconToday: View = view.findViewById(ViewIds.iconToday)
        val tintIcon: ImageView = view.findViewById(ViewIds.ivCampaignTint)
        val linesChart: LinesChart = view.findViewById(ViewIds.linesChart)
        val containerView: View = view.findViewById(ViewIds.containerView)

        bindCampaignTitle(campaignTitleTv, brandManager, uiModel)
        loadIcon(uiModel.campaignIcon, imageDownloadService, campaignIconIv)
        bindCampaignDescription(campaignDescriptionTv, brandManager, uiModel)
        bindCampaignEnds(campaignEndsTv, brandManager, uiModel)
        bindPointBalance(pointBalanceTv, uiModel, brandManager)
        // The tint comes from labelResId, the same theme color bindPointBalance uses for the
        // points text.
        ImageViewCompat.setImageTintList(
              tintIcon,
              ColorStateList.valueOf(brandManager.getThemeColor(itemView.context, uiModel.labelResId)),
        )
        iconToday.visibility =
              if (uiModel.earnedPointsToday) {
                  View.VISIBLE
              } else {
                  View.GONE
              }

        // The lambda captures this campaign's model, so each child opens its own link.
        val clickListener = { onCampaignClicked(uiModel, deeplinkingResolver) }

        view.setOnClickListener { clickListener() }

        // With zero or fewer slots the chart is hidden; for example, 5 available and 2 used draws
        // five segments with two filled, as passed to updateSegments.
        if (uiModel.availableSlots > 0) {
            linesChart.visibility = View.VISIBLE
            linesChart.updateSegments(uiModel.availableSlots, uiModel.usedSlots)
        } else {
            linesChart.visibility = View.GONE
        }
        // Must run after the bind calls above, because it reads text back from the title,
        // description, ends and points views.
        bindAccessibilityText(uiModel, containerView, campaignTitleTv, campaignDescriptionTv, campaignEndsTv, pointBalanceTv)
        return view
    }

    private fun onCampaignClicked(
        uiModel: CampaignSpecialUiModel,
        deeplinkingResolver: IntentResolver,
    ) {
        // An empty link makes the tap do nothing, so no resolver call is made.
        if (uiModel.link.isNotEmpty()) {
            deeplinkingResolver.resolve(itemView.context, uiModel.link, null, true, false)
        }
    }

    /**
     * Shows the preformatted pointsText, colored with the theme color for labelResId.
     */
    private fun bindPointBalance(
        pointBalanceTv: TextView,
        uiModel: CampaignSpecialUiModel,
        brandManager: BrandTheme,
    ) {
        pointBalanceTv.text = uiModel.pointsText
        pointBalanceTv.setTextColor(brandManager.getThemeColor(itemView.context, uiModel.labelResId))
    }

    private fun bindCampaignDescription(
        campaignDescriptionTv: TextView,
        brandManager: BrandTheme,
        uiModel: CampaignSpecialUiModel,
    ) {
        campaignDescriptionTv.setTextColor(brandManager.getThemeColor(itemView.context, uiModel.statusResId))
        // INVISIBLE still reserves the description's space, so rows with and without a description
        // keep the same height, unlike the ends text, which collapses.
        if (uiModel.campaignDescription.isNotEmpty()) {
            campaignDescriptionTv.text = uiModel.campaignDescription
            campaignDescriptionTv.visibility = View.VISIBLE
        } else {
            campaignDescriptionTv.visibility = View.INVISIBLE
        }
    }

    private fun bindCampaignEnds(
        campaignEndsTv: TextView,
        brandManager: BrandTheme,
        uiModel: CampaignSpecialUiModel,
    ) {
        campaignEndsTv.setTextColor(brandManager.getThemeColor(itemView.context, uiModel.statusResId))
        campaignEndsTv.text = uiModel.endsAt
        // The text is assigned even when empty, but GONE removes the view from layout.
        campaignEndsTv.visibility = if (uiModel.endsAt.isNotEmpty()) View.VISIBLE else View.GONE
    }

    private fun bindCampaignTitle(
        titleTv: TextView,
        brandManager: BrandTheme,
        uiModel: CampaignSpecialUiModel,
    ) {
        // The title color comes from iconResId, not from statusResId like the description and ends
        // lines.
        titleTv.setTextColor(brandManager.getThemeColor(itemView.context, uiModel.iconResId))
        titleTv.text = uiModel.campaignTitle
    }

    private fun loadIcon(
        campaignIcon: String?,
        imageDownloadService: ImageLoader,
        iconIv: ImageView,
    ) {
        // Disposes the previous subscription first, so only the latest load can still set an image
        // through this field.
        disposable?.dispose()
        // A non-empty icon string is parsed as a Uri and loaded as a circle; null or empty loads
        // the placeholder with the same shape and height.
        if (!campaignIcon.isNullOrEmpty()) {
            val observable =
                  imageDownloadService
                        .loadImage(
                              itemView.context,
                              Uri.parse(campaignIcon),
                              shape = ImageShape.CIRCLE,
                              height = DimenIds.iconFallback,
                        )

            // Errors are logged only, so a failed load leaves the ImageView showing whatever the
            // layout provides.
            disposable = observable
                  .subscribe(
                        { icon: Drawable -> iconIv.setImageDrawable(icon) },
                        { throwable: Throwable -> Logger2.logException(throwable) },
                  )
        } else {
            val observable =
                  imageDownloadService
                        .loadImage(
                              itemView.context,
                              placeholder = DimenIds.iconPlaceholder,
                              shape = ImageShape.CIRCLE,
                              height = DimenIds.iconFallback,
                        )
            // This branch accepts a nullable Drawable, so a null result clears the image.
            disposable = observable
                  .subscribe(
                        { icon: Drawable? ->
                            iconIv.setImageDrawable(icon)
                        },
                        { throwable: Throwable ->
                            Logger2.logException(
                                  throwable,
                            )
                        },
                  )
        }
    }

    // Joins the item's texts into one content description for screen readers.
    private fun bindAccessibilityText(
        uiModel: CampaignSpecialUiModel,
        container: View,
        campaignTitleTv: TextView,
        campaignDescriptionTv: TextView,
        campaignEndsTv: TextView,
        pointBalanceTv: TextView,
    ) {
        // Fills the label template's "title" key with the text already shown in the title view.
        val title =
              TemplateFormatter.format(
                    campaignTitleTv.context.getString(StringRes.campaignTitleLabel),
                    "title" to campaignTitleTv.text.toString(),
              )
        val description = campaignDescriptionTv.text
        // More than one slot reads as progress built from earnedPoints and totalPoints, formatted
        // as integers; one slot or fewer reuses the shown points text in the completed template.
        val points: String =
              if (uiModel.availableSlots > 1) {
                  TemplateFormatter.format(
                        pointBalanceTv.context.getString(StringRes.campaignCurrentPointsValue),
                        "currentPoints" to UnitConverter.formatInteger(uiModel.earnedPoints),
                        "totalPoints" to UnitConverter.formatInteger(uiModel.totalPoints),
                  )
              } else {
                  TemplateFormatter.format(
                        pointBalanceTv.context.getString(StringRes.campaignCompletedPointsValue),
                        "points" to pointBalanceTv.text.toString(),
                  )
              }
        // isSuccess takes precedence, so a campaign that is both successful and earned today
        // announces only success; with neither flag this part is empty.
        val earnedPoints =
              when {
                  uiModel.isSuccess -> container.context.getString(StringRes.campaignSuccess)
                  uiModel.earnedPointsToday -> container.context.getString(StringRes.campaignEarnedToday)
                  else -> ""
              }
        val ends = campaignEndsTv.text.toString()
        // Parts are joined with single spaces in a fixed order, so an empty part still adds its
        // separator and may leave a trailing space.
        container.contentDescription = title + " " + description + " " + ends + " " + points + " " + earnedPoints
    }

    /**
     * Disposes only the subscription held in the field, which is the one started for the last
     * child created.
     */
    override fun onTriggered() {
        disposable?.dispose()
    }

    /**
     * Rebuilds every child view from scratch on each call instead of reusing existing children.
     */
    fun bind(
        brandManager: BrandTheme,
        uiModel: SpecialsUiModel,
        imageDownloadService: ImageLoader,
        deeplinkingResolver: IntentResolver,
    ) {
        val containers = uiModel.campaigns

        // An empty campaign list skips everything, so the title and child views from the previous
        // bind stay on screen.
        if (containers.isNotEmpty()) {
            // The section heading comes only from the first campaign's campaignFrequencyTitle.
            titleView.text = containers[0].campaignFrequencyTitle
            // Clearing first keeps children from stacking up when RecyclerView binds a recycled
            // holder again.
            specialsContainer.removeAllViews()
            containers.forEach { campaign ->
                val itemView = createItemView(brandManager, campaign, imageDownloadService, deeplinkingResolver)
                specialsContainer.addView(itemView)
            }
        }
    }
}
