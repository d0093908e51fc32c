/*
 * Renders one campaign's monthly progress card in a RecyclerView. The factory inflates the item
 * layout, and bind then fills it: title, subtitle, balance, the tinted and ticked icons, and the
 * pie chart slices. bind also starts an asynchronous icon load, sets the click action to open the
 * campaign link, and builds an accessibility description. The only mutable state is the
 * subscription for the current icon load, which is disposed before each new load and in
 * onTriggered. The content description reads back the title, subtitle and balance views, so it
 * must be built after they are bound.
 */
package app.campaign.ui

import android.content.res.ColorStateList
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.chart3.ChartEntry
import app.core.IntentResolver
import app.deeplink3.DimenIds
import app.deeplink3.LayoutRes
import app.deeplink3.StringRes
import app.deeplink3.ViewIds
import app.imageloading.ImageLoader
import app.imageloading.ImageShape
import app.imageloading.loadImage
import app.points.ui.CampaignMonthlyUiModel
import app.ui2.Callback
import app.ui2.TemplateFormatter
import brand.BrandTheme
import com.fenveria.points.ui.charts.PointsChart
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.UnitConverter
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.Collections

class CampaignViewHolder(view: View) : RecyclerView.ViewHolder(view), Callback {
    private val campaignTitleTv: TextView = view.findViewById(ViewIds.campaignTitleTv)
    private val subtitleTv: TextView = view.findViewById(ViewIds.subtitleTv)
    private val campaignBalanceTv: TextView = view.findViewById(ViewIds.campaignBalanceTv)
    private val campaignIconIv: ImageView = view.findViewById(ViewIds.campaignIconIv)
    private val iconTickedIv: ImageView = view.findViewById(ViewIds.iconTickedIv)
    private val tintedIconIv: ImageView = view.findViewById(ViewIds.tintedIconIv)
    private val pointsChart: PointsChart = view.findViewById(ViewIds.pointsChart)
    /**
     * Captured once from the inflated chart so that rebinding a recycled holder can restore the
     * gap after the proportional mode has set it to 0f.
     */
    private val defaultSliceSpace = pointsChart.sliceSpace
    private val cardView: CardView = view.findViewById(ViewIds.cardView)

    /**
     * Holds at most one pending icon load per holder; each bind replaces it.
     */
    private var subscription: Disposable? = null

    fun bind(
            brandManager: BrandTheme,
            uiModel: CampaignMonthlyUiModel,
            imageDownloadService: ImageLoader,
            deeplinkingResolver: IntentResolver
    ) {
        iconTickedIv.visibility =
            if (uiModel.earnedPointToday) {
                View.VISIBLE
            } else {
                View.GONE
            }
        bindTitle(uiModel.campaignTitle, brandManager, uiModel.badgeResId)
        setSubtitle(uiModel.campaignDescription)

        tintIcon(brandManager, uiModel.statusResId)

        bindBalance(uiModel.pointsText, brandManager, uiModel.statusResId)

        // Any exception from building slices or from setValues is swallowed. The chart then keeps
        // its previous values, and bind goes on to the image and the description.
        runCatching {
            pointsChart.setValues(*buildChartSlices(uiModel).toTypedArray())
        }

        loadCampaignImage(uiModel.campaignIcon, imageDownloadService, campaignIconIv)
        // The lambda captures this bind's uiModel; a later bind replaces the listener, so clicks
        // always use the latest model.
        itemView.setOnClickListener { openDeeplink(uiModel, deeplinkingResolver, this, it) }
        // Must stay after bindTitle, setSubtitle and bindBalance, because it reads the text those
        // calls wrote.
        updateContentDescription(uiModel)
    }

    /**
     * Cancels the pending icon load. The field is not cleared, so a later bind disposes the same
     * disposable again before starting its own load.
     */
    override fun onTriggered() {
        subscription?.dispose()
    }

    private fun loadCampaignImage(
            iconUrl: String?,
            imageDownloadService: ImageLoader,
            campaignIcon: ImageView
    ) {
        // Without this, a recycled holder could receive the previous campaign's icon when that
        // older load finishes.
        subscription?.dispose()
        val dispose =
                when {
                    // A null or empty URL requests only the placeholder. The error handlers in
                    // both branches only log, so the view keeps whatever drawable it had.
                    iconUrl.isNullOrEmpty() -> {
                        imageDownloadService
                                .loadImage(
                                        itemView.context,
                                        placeholder = DimenIds.campaignIconPlaceholder,
                                        shape = ImageShape.CIRCLE,
                                        height = DimenIds.campaignIconSize
                                )
                                .subscribe(
                                        { campaignIcon.setImageDrawable(it) },
                                        { Logger2.e(it) }
                                )
                    }
                    else -> {
                        imageDownloadService
                                .loadImage(
                                        itemView.context,
                                        Uri.parse(iconUrl),
                                        shape = ImageShape.CIRCLE,
                                        height = DimenIds.campaignIconSize
                                )
                                .subscribe(
                                        { campaignIcon.setImageDrawable(it) },
                                        { Logger2.e(it) }
                                )
                    }
                }
        subscription = dispose
    }

    private fun openDeeplink(
            uiModel: CampaignMonthlyUiModel,
            deeplinkingResolver: IntentResolver,
            holder: CampaignViewHolder,
            view: View
    ) {
        // An empty link makes the click do nothing, but the listener is still installed and
        // consumes the click.
        uiModel.link.takeIf { it.isNotEmpty() }?.let {
            deeplinkingResolver.resolve(
                    holder.itemView.context,
                    it, null, true,
                    false
            )
        }
    }

    private fun bindTitle(title: String, brandManager: BrandTheme, badgeResId: Int) {
        campaignTitleTv.text = title
        // The title colour comes from badgeResId, while the balance and the icon tint use
        // statusResId.
        campaignTitleTv.setTextColor(brandManager.getThemeColor(itemView.context, badgeResId))
    }

    private fun tintIcon(brandManager: BrandTheme, statusResId: Int) {
        ImageViewCompat.setImageTintList(
                tintedIconIv,
                ColorStateList.valueOf(brandManager.getThemeColor(itemView.context, statusResId))
        )
    }

    private fun bindBalance(pointsText: String, brandManager: BrandTheme, statusResId: Int) {
        campaignBalanceTv.text = pointsText
        campaignBalanceTv.setTextColor(brandManager.getThemeColor(itemView.context, statusResId))
    }

    private fun setSubtitle(campaignDescription: String) {
        // The text is assigned in both branches, so a hidden subtitle holds the empty string,
        // which updateContentDescription then reads.
        if (campaignDescription.isNotEmpty()) {
            subtitleTv.visibility = View.VISIBLE
            subtitleTv.text = campaignDescription
        } else {
            subtitleTv.visibility = View.GONE
            subtitleTv.text = campaignDescription
        }
    }

    // Up to five slots get one slice each; larger campaigns are shown as used/available proportions.
    private fun buildChartSlices(c: CampaignMonthlyUiModel): List<ChartEntry> {
        // Examples: used 2 of 4 gives four equal slices with success 2. Used 8 of 8 takes the
        // inner branch and gives one slice with success 1. Available 0 gives no slices. A negative
        // available count makes nCopies throw, which bind's runCatching absorbs.
        return if (c.usedSlots == c.availableSlots || c.availableSlots <= 5) {
            pointsChart.sliceSpace = defaultSliceSpace
            if (c.usedSlots > 5) {
                pointsChart.success = 1
                listOf(ChartEntry(1f))
            } else {
                pointsChart.success = c.usedSlots
                ArrayList(Collections.nCopies(c.availableSlots, ChartEntry(1f)))
            }
        } else {
            // The gap is removed only here; the first branch restores it, so recycled holders do
            // not keep the wrong spacing.
            pointsChart.success = 1
            pointsChart.sliceSpace = 0f
            // Two weighted entries without gaps. For example, used 3 and available 10 give entries
            // of 3f and 7f.
            listOf(ChartEntry(c.usedSlots.toFloat()), ChartEntry((c.availableSlots - c.usedSlots).toFloat()))
        }
    }

    /**
     * The four parts are joined with single spaces, so an empty subtitle or status still leaves
     * its separating spaces in the description.
     */
    private fun updateContentDescription(c: CampaignMonthlyUiModel) {
        val resetInfo = campaignTitleTv.context.getString(StringRes.campaignTitleLabel)
        val resetSubtitleDescriptionResult =
                TemplateFormatter.format(
                        resetInfo,
                        "title" to campaignTitleTv.text.toString()
                )
        val resetSubtitleText = subtitleTv.text
        // With more than one slot, the description states earned against total points. Otherwise
        // it repeats the balance text already shown.
        val timesEarned =
                if (c.availableSlots > 1) {
                    val name = campaignBalanceTv.context.getString(StringRes.campaignCurrentPointsValue)
                    TemplateFormatter.format(
                            name,
                            "currentPoints" to UnitConverter.formatInteger(c.earnedPoints),
                            "totalPoints" to UnitConverter.formatInteger(c.totalPoints)
                    )
                } else {
                    val pointsName = campaignBalanceTv.context.getString(StringRes.campaignCompletedPointsValue)
                    TemplateFormatter.format(
                            pointsName,
                            "points" to campaignBalanceTv.text.toString()
                    )
                }
        // isSuccess takes precedence. A campaign that has both succeeded and earned a point today
        // reads only the success status.
        val statusText =
                if (c.isSuccess) {
                    cardView.context.getString(StringRes.campaignSuccessStatus)
                } else if (c.earnedPointToday) {
                    cardView.context.getString(StringRes.campaignEarnedTodayStatus)
                } else {
                    ""
                }
        cardView.contentDescription =
                "$resetSubtitleDescriptionResult $resetSubtitleText $timesEarned $statusText"
    }

    /**
     * The companion object is named FACTORY, so Java callers reach create through that name.
     */
    companion object FACTORY {
        fun create(parent: ViewGroup): CampaignViewHolder {
            val view =
                    LayoutInflater.from(parent.context)
                            .inflate(LayoutRes.campaignItemMonth, parent, false)
            return CampaignViewHolder(view)
        }
    }
}
