/*
 * Binds one yearly campaign row in a RecyclerView. bind takes a ui model plus a theme, an image
 * loader and a link resolver, and fills in the title, subtitle, points text, star tint, a slot
 * chart, the icon, click handling, a ticked marker and an accessibility description. Chart slices
 * come from the used and available slot counts. The icon load returns a Disposable kept in a
 * field, and it is disposed before each new load and in onTriggered. The accessibility description
 * is built last because it reads back text already set on the views.
 */
package app.campaign.ui

import android.content.Context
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
import app.deeplink3.DrawableRes2
import app.deeplink3.LayoutRes
import app.deeplink3.StringRes
import app.deeplink3.ViewIds
import app.imageloading.ImageLoader
import app.imageloading.ImageShape
import app.imageloading.loadImage
import app.points.ui.CampaignYearlyItemUiModel
import app.ui2.Callback
import app.ui2.TemplateFormatter
import brand.BrandTheme
import com.fenveria.points.ui.charts.PointsChart
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.UnitConverter
import io.reactivex.disposables.Disposable
import java.util.Collections

internal class YearSectionViewHolder(view: View) : RecyclerView.ViewHolder(view), Callback {
    /**
     * Holds the icon load still in progress, so a recycled holder can cancel it before binding
     * another item or when onTriggered fires.
     */
    private var disposable: Disposable? = null
    private val chart = view.findViewById<PointsChart>(ViewIds.p0)
    /**
     * Read once from the freshly inflated chart, so buildChartSlices can restore it after the
     * two-slice case sets the gap to zero.
     */
    private val defaultSliceSpace = chart.sliceSpace
    private val actionIcon: ImageView = itemView.findViewById(ViewIds.m0)
    private val actionTitle: TextView = itemView.findViewById(ViewIds.o0)
    private val subtitle = view.findViewById<TextView>(ViewIds.A)
    private val actionStarIcon: ImageView = itemView.findViewById(ViewIds.n0)
    private val balanceText: TextView = itemView.findViewById(ViewIds.l0)
    private val tickedIcon: ImageView = itemView.findViewById(ViewIds.q0)
    private val cardView: CardView = itemView.findViewById(ViewIds.d)

    fun bind(
        brandManager: BrandTheme,
        uiModel: CampaignYearlyItemUiModel,
        imageDownloadService: ImageLoader,
        deeplinkingResolver: IntentResolver,
    ) {
        actionIcon.alpha = uiModel.displayAlpha
        setActionTitle(uiModel.campaignTitle, brandManager, uiModel.iconResId)
        setSubtitle(uiModel.campaignDescription)
        setBalanceText(uiModel.pointsText, brandManager, uiModel.statusResId)
        tintActionStar(brandManager, uiModel.statusResId)

        // Any exception from building or setting the slices is swallowed, so the rest of the
        // binding still runs. For example, a negative availableSlots makes Collections.nCopies
        // throw, and the chart keeps its previous values.
        runCatching {
            chart.setValues(*buildChartSlices(uiModel).toTypedArray())
        }

        // Disposing first stops an earlier load from writing its drawable into actionIcon after
        // this holder is rebound to another item.
        disposable?.dispose()
        disposable = loadImage(itemView.context, uiModel.campaignIcon, imageDownloadService, actionIcon)

        // The listener is replaced on every bind and captures this uiModel. An empty link makes
        // the click do nothing.
        itemView.setOnClickListener {
            if (uiModel.link.isNotEmpty()) {
                deeplinkingResolver.resolve(itemView.context, uiModel.link, null, true, false)
            }
        }
        tickedIcon.visibility = if (uiModel.earnedPointsToday) View.VISIBLE else View.GONE
        // Must follow the setters above, since it reads the title, subtitle and balance text back
        // from the views.
        updateContentDescription(uiModel)
    }

    private fun setActionTitle(campaignTitle: String, brandManager: BrandTheme, resId: Int) {
        actionTitle.text = campaignTitle
        actionTitle.setTextColor(brandManager.getThemeColor(itemView.context, resId))
    }

    private fun setBalanceText(points: String, brandManager: BrandTheme, resId: Int) {
        balanceText.text = points
        balanceText.setTextColor(brandManager.getThemeColor(itemView.context, resId))
    }

    private fun tintActionStar(brandManager: BrandTheme, resId: Int) {
        ImageViewCompat.setImageTintList(
            actionStarIcon,
            ColorStateList.valueOf(brandManager.getThemeColor(itemView.context, resId)),
        )
    }

    private fun loadImage(
        context: Context,
        iconUrl: String?,
        manager: ImageLoader,
        imageView: ImageView,
    ): Disposable {
        // A null or empty URL falls back to a placeholder request. Both paths use a circle shape
        // and the same height, set the drawable on success and log errors.
        return if (!iconUrl.isNullOrEmpty()) {
            val imageUrl = Uri.parse(iconUrl)
            manager
                .loadImage(context, imageUrl, shape = ImageShape.CIRCLE, height = DrawableRes2.e)
                .subscribe(imageView::setImageDrawable, Logger2::e)
        } else {
            manager
                .loadImage(
                    context,
                    placeholder = DrawableRes2.g,
                    shape = ImageShape.CIRCLE,
                    height = DrawableRes2.e,
                ).subscribe(imageView::setImageDrawable, Logger2::e)
        }
    }

    private fun setSubtitle(subtitle: String) {
        if (subtitle.isNotEmpty()) {
            this.subtitle.apply {
                visibility = View.VISIBLE
                text = subtitle
            }
        } else {
            // The text is cleared as well, so updateContentDescription, which reads this view's
            // text, gets an empty subtitle instead of one left from a previous item.
            this.subtitle.visibility = View.GONE
            this.subtitle.text = subtitle
        }
    }

    private fun buildChartSlices(uiModel: CampaignYearlyItemUiModel): List<ChartEntry> {
        // Reset on every call, since the two-slice branch sets the gap to zero and this holder may
        // be reused.
        chart.sliceSpace = defaultSliceSpace
        val charts =
            when {
                // With more than five slots and not all of them used, the chart shows two slices,
                // the used and the remaining slots, with no gap between them. For example, 3 used
                // of 12 gives slices of 3 and 9.
                uiModel.usedSlots != uiModel.availableSlots && uiModel.availableSlots > 5 -> {
                    chart.success = 1
                    chart.sliceSpace = 0f
                    listOf(
                        ChartEntry(uiModel.usedSlots.toFloat(), 0f),
                        ChartEntry((uiModel.availableSlots - uiModel.usedSlots).toFloat(), 0f),
                    )
                }

                // Reached when more than five slots are used and either all are used or at most
                // five exist. For example, 8 used of 8 draws one full slice with success set to 1.
                uiModel.usedSlots > 5 -> {
                    chart.success = 1
                    listOf(ChartEntry(1f, 0f))
                }

                else -> {
                    chart.success = uiModel.usedSlots
                    ArrayList(Collections.nCopies(uiModel.availableSlots, ChartEntry(1f, 0f)))
                }
            }
        return charts
    }

    private fun updateContentDescription(uiModel: CampaignYearlyItemUiModel) {
        val title =
            TemplateFormatter.format(
                actionTitle.context.getString(
                    StringRes.e,
                ),
                "title" to actionTitle.text.toString(),
            )
        val subTitle = subtitle.text
        // With more than one slot, the description gives earned and total points as formatted
        // integers. Otherwise it repeats the visible balance text.
        val pointsDescription =
            if (uiModel.availableSlots > 1) {
                TemplateFormatter.format(
                    balanceText.context.getString(
                        StringRes.c,
                    ),
                    "currentPoints" to UnitConverter.formatInteger(uiModel.earnedPoints),
                    "totalPoints" to UnitConverter.formatInteger(uiModel.totalPoints),
                )
            } else {
                TemplateFormatter.format(
                    balanceText.context.getString(
                        StringRes.b,
                    ),
                    "points" to balanceText.text.toString(),
                )
            }
        // isSuccess takes priority over earnedPointsToday. With neither, the description ends in
        // an empty string after a trailing space.
        val success =
            if (uiModel.isSuccess) {
                cardView.context.getString(StringRes.a)
            } else if (uiModel.earnedPointsToday) {
                cardView.context.getString(StringRes.d)
            } else {
                ""
            }
        cardView.contentDescription = "$title $subTitle $pointsDescription $success"
    }

    /**
     * Cancels the pending icon load, as bind does before starting a new one.
     */
    override fun onTriggered() {
        disposable?.dispose()
    }

    companion object {
        /**
         * Inflates with attachToRoot false because RecyclerView attaches item views itself.
         */
        fun create(parent: ViewGroup): YearSectionViewHolder =
            YearSectionViewHolder(
                view = LayoutInflater.from(parent.context).inflate(LayoutRes.s, parent, false),
            )
    }
}
