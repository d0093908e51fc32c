/*
 * Binds one weekly campaign model into a card row of a RecyclerView list. The card shows a title,
 * a subtitle, a point balance, a tinted icon, a today marker, a segmented points chart and a
 * remotely loaded icon, and gets a spoken content description. The companion's create inflates the
 * row and bind fills it for each item, taking text colors from BrandTheme through resource ids
 * carried by the model. The holder keeps a single Disposable for the icon load: loadIcon disposes
 * the old load before starting a new one, and onTriggered disposes it from outside.
 */
package app.campaign.ui

import android.content.res.ColorStateList
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import brand.BrandTheme
import app.chart3.ChartEntry
import com.fenveria.points.ui.charts.PointsChart
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.UnitConverter
import app.core.IntentResolver
import app.imageloading.ImageLoader
import app.imageloading.ImageShape
import app.imageloading.loadImage
import app.points.ui.CampaignWeeklyUiModel
import io.reactivex.disposables.Disposable
import res.DrawableIds
import app.deeplink3.LayoutRes
import app.deeplink3.StringRes
import app.deeplink3.ViewIds
import app.ui2.Callback
import app.ui2.TemplateFormatter
import java.util.ArrayList
import java.util.Collections

class CampaignViewHolder2(view: View) : RecyclerView.ViewHolder(view), Callback {
    /**
     * Views are looked up once, when the holder is built, so the layout inflated by create is
     * expected to contain every one of these ids.
     */
    private val titleView: TextView = view.findViewById(ViewIds.campaignTitle)
    private val subtitleView: TextView = view.findViewById(ViewIds.campaignDescription)
    private val pointBalanceView: TextView = view.findViewById(ViewIds.pointBalance)
    private val iconView: ImageView = view.findViewById(ViewIds.campaignIcon)
    private val todayIconView: View = view.findViewById(ViewIds.iconToday)
    private val pointsChart: PointsChart = view.findViewById(ViewIds.pointsChart)
    /**
     * Captured before any bind so buildChartSlices can restore the spacing after the two-slice
     * case sets it to 0 on a recycled holder.
     */
    private val defaultSliceSpace = pointsChart.sliceSpace
    private val tintedIconView: ImageView = view.findViewById(ViewIds.tintedIcon)
    /**
     * Holds the icon load in flight for this holder, or null before the first bind.
     */
    private var subscription: Disposable? = null

    fun bind(
        brandManager: BrandTheme,
        uiModel: CampaignWeeklyUiModel,
        imageDownloadService: ImageLoader,
        deeplinkingResolver: IntentResolver
    ) {
        val container = itemView.findViewById<ViewGroup>(ViewIds.cardActivity)
        // The listener is set again on each bind, so a recycled holder opens the link of the
        // current model rather than an earlier one.
        container.setOnClickListener { onCardClick(uiModel, deeplinkingResolver, this, it) }

        // Color ids are taken from the model: the title uses iconResId, the subtitle uses
        // statusResId, and both the balance and the icon tint use labelResId.
        bindTitle(uiModel, brandManager, uiModel.iconResId)
        bindSubtitle(uiModel.campaignDescription, brandManager, uiModel.statusResId)
        bindPointBalance(uiModel.pointsText, brandManager, uiModel.labelResId)
        setTodayIconVisible(uiModel.earnedPointsToday, uiModel.isSuccess)
        tintIcon(uiModel.labelResId, brandManager)
        // A failure while filling the chart is ignored so the rest of the card still binds
        runCatching {
            // setValues takes a vararg, so the list is spread into an array.
            pointsChart.setValues(*buildChartSlices(uiModel).toTypedArray())
        }
        loadIcon(uiModel.campaignIcon, imageDownloadService, iconView)
        // Runs after the views above are filled because it reads their text back.
        updateContentDescription(container, uiModel)
    }

    override fun onTriggered() {
        // Cancels a pending icon load, for example when the row leaves the screen; loadIcon
        // disposes this same reference again on the next bind.
        subscription?.dispose()
    }

    private fun bindSubtitle(text: String, brandTheme: BrandTheme, colorResId: Int) {
        subtitleView.setTextColor(brandTheme.getThemeColor(itemView.context, colorResId))
        // INVISIBLE keeps the subtitle's space in the layout, so the card does not change height
        // when the description is empty.
        if (text.isNotEmpty()) {
            subtitleView.text = text
            subtitleView.visibility = View.VISIBLE
        } else {
            subtitleView.text = text
            subtitleView.visibility = View.INVISIBLE
        }
    }

    private fun bindPointBalance(text: String, brandTheme: BrandTheme, colorResId: Int) {
        pointBalanceView.text = text
        pointBalanceView.setTextColor(brandTheme.getThemeColor(itemView.context, colorResId))
    }

    private fun tintIcon(colorResId: Int, brandTheme: BrandTheme) {
        ImageViewCompat.setImageTintList(
            tintedIconView,
            ColorStateList.valueOf(brandTheme.getThemeColor(itemView.context, colorResId))
        )
    }

    private fun setTodayIconVisible(visible: Boolean, isSuccess: Boolean) {
        // GONE removes the marker from the layout, so it takes no space when nothing was earned
        // today.
        todayIconView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun bindTitle(uiModel: CampaignWeeklyUiModel, brandTheme: BrandTheme, colorResId: Int) {
        titleView.setTextColor(brandTheme.getThemeColor(itemView.context, colorResId))
        titleView.text = uiModel.campaignTitle
    }

    private fun loadIcon(url: String?, imageLoader: ImageLoader, view: ImageView) {
        // Disposing first stops a slow load started for a previous item from setting its drawable
        // over this item's icon.
        subscription?.dispose()
        // A null or empty URL loads only the placeholder drawable; any other URL is parsed and
        // loaded. Both paths crop to a circle and pass errors to Logger2.e.
        subscription = if (url.isNullOrEmpty()) {
            imageLoader.loadImage(
                itemView.context,
                placeholder = DrawableIds.iconPlaceholder,
                shape = ImageShape.CIRCLE,
                height = DrawableIds.iconFallback
            ).subscribe(
                view::setImageDrawable,
                Logger2::e
            )
        } else {
            imageLoader.loadImage(
                itemView.context,
                Uri.parse(url),
                shape = ImageShape.CIRCLE,
                height = DrawableIds.iconFallback
            )
                .subscribe(
                    view::setImageDrawable,
                    Logger2::e
                )
        }
    }

    /**
     * Sets pointsChart.success and returns the slices. With 5 or fewer slots, or all slots used,
     * each slot is one equal slice, e.g. 2 of 3 used gives three slices with success 2. When used
     * equals available and exceeds 5, one full slice with success 1 stands in for the ring.
     * Otherwise two slices are weighted by used and remaining, e.g. 4 of 10 gives 4f and 6f with
     * no gap between them.
     */
    private fun buildChartSlices(uiModel: CampaignWeeklyUiModel): List<ChartEntry> {
        return when {
            // Examples: with 8 of 8 used, the first branch is taken and usedSlots > 5 gives one
            // slice; with 3 of 5, five equal slices are drawn; with 4 of 10, the else branch is
            // taken.
            uiModel.usedSlots == uiModel.availableSlots || uiModel.availableSlots <= 5 -> {
                pointsChart.sliceSpace = defaultSliceSpace
                if (uiModel.usedSlots > 5) {
                    pointsChart.success = 1
                    listOf(
                        ChartEntry(1f)
                    )
                } else {
                    pointsChart.success = uiModel.usedSlots
                    // With availableSlots at 0 the list is empty and the chart gets no values.
                    ArrayList(
                        Collections.nCopies(
                            uiModel.availableSlots,
                            ChartEntry(1f)
                        )
                    )
                }
            }
            else -> {
                // Spacing is reset to the default in the other branch, so the two branches never
                // share a leftover gap.
                pointsChart.success = 1
                pointsChart.sliceSpace = 0f
                listOf(
                    ChartEntry(uiModel.usedSlots.toFloat()),
                    ChartEntry((uiModel.availableSlots - uiModel.usedSlots).toFloat())
                )
            }
        }
    }

    private fun updateContentDescription(view: View, uiModel: CampaignWeeklyUiModel) {
        val campaignTitle = TemplateFormatter.format(
            titleView.context.getString(StringRes.campaignTitleLabel),
            Pair("title", titleView.text.toString())
        )
        val campaignInstruction = subtitleView.text
        // More than one slot gives an "earned of total" text, e.g. 3 and 7 formatted through
        // UnitConverter; otherwise the balance text already on screen is reused.
        val status = if (uiModel.availableSlots > 1) {
            TemplateFormatter.format(
                pointBalanceView.context.getString(StringRes.currentPointsValue),
                Pair("currentPoints", UnitConverter.formatInteger(uiModel.earnedPoints)),
                Pair("totalPoints", UnitConverter.formatInteger(uiModel.totalPoints))
            )
        } else {
            TemplateFormatter.format(
                pointBalanceView.context.getString(StringRes.completedPointsValue),
                Pair("points", pointBalanceView.text.toString())
            )
        }
        // Success takes precedence over earned today. When neither holds, the empty string leaves
        // a trailing space in the description.
        val pointsGained = if (uiModel.isSuccess) {
            view.context.getString(StringRes.successLabel)
        } else if (uiModel.earnedPointsToday) {
            view.context.getString(StringRes.earnedTodayLabel)
        } else {
            ""
        }

        view.contentDescription = "$campaignTitle $campaignInstruction $status $pointsGained"
    }

    companion object {
        /**
         * attachToRoot is false because the RecyclerView attaches the item view itself; parent
         * only supplies the layout params.
         */
        fun create(parent: ViewGroup): CampaignViewHolder2 {
            return CampaignViewHolder2(
                LayoutInflater.from(parent.context).inflate(
                    LayoutRes.campaignWeeklySection,
                    parent,
                    false
                )
            )
        }

        @Suppress("UNUSED_PARAMETER")
        private fun onCardClick(
            uiModel: CampaignWeeklyUiModel,
            deeplinkingResolver: IntentResolver,
            holder: CampaignViewHolder2,
            view: View
        ) {
            // When the link is empty the click does nothing.
            if (uiModel.link.isNotEmpty()) {
                deeplinkingResolver.resolve(
                    holder.itemView.context,
                    uiModel.link, null, true,
                    false
                )
            }
        }
    }
}
