/*
 * Renders one day of the points history: a date header and daily total, followed by one inflated
 * row per earning event appended to itemsContainer. bind sets the header, clears the container and
 * calls bindHistoryItem for each EarningHistoryUiModel. bindHistoryItem applies colors,
 * strike-through, amount, icon and hint, and attaches one-shot layout listeners that build
 * accessibility descriptions from the texts present at layout time. Remote icons load through an
 * Rx subscription kept in subscription, which onTriggered disposes.
 */
package app.rewards.ui

import android.graphics.Paint
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.core.TrackerApplication
import app.deeplink3.DimenIds
import app.deeplink3.LayoutRes
import app.deeplink3.StringRes
import app.deeplink3.ThemeAttrIds
import app.deeplink3.ViewIds
import app.history.EarningHistoryUiModel
import app.history.HistoryItemsUiModel
import app.imageloading.ImageLoader
import app.imageloading.ImageShape
import app.imageloading.loadImage
import app.ui2.Callback
import app.ui2.TemplateFormatter
import brand.BrandTheme
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.UnitConverter
import com.ralnoto.tracker.legacy.utils.ViewUtils
import io.reactivex.disposables.Disposable

internal class PointsHistoryViewHolder(view: View) : RecyclerView.ViewHolder(view), Callback {
    companion object Factory {
        fun create(parent: ViewGroup): PointsHistoryViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            // Inflated with attachToRoot false, since RecyclerView attaches item views itself.
            val view = layoutInflater.inflate(LayoutRes.pointsHistoryItem, parent, false)
            return PointsHistoryViewHolder(view)
        }
    }

    /**
     * This view holds the date header: bind writes the formatted date here, and the total listener
     * appends points to its description.
     */
    private val descriptionView: TextView = view.findViewById(ViewIds.historyDateTv)
    private val totalEarnedView: TextView = view.findViewById(ViewIds.totalEarnedTv)
    private val pointStartIcon: ImageView = view.findViewById(ViewIds.pointStartIv)
    private val itemsContainer: LinearLayout = view.findViewById(ViewIds.historyItemsLl)

    /**
     * Holds only the most recent icon load; each loadIcon call replaces the reference, so
     * onTriggered disposes that last one.
     */
    private var subscription: Disposable? = null

    private fun bindHistoryItem(item: EarningHistoryUiModel, imageDownloadService: ImageLoader, brandManager: BrandTheme) {
        // Inflated with no root and added to itemsContainer only after all of its views are
        // filled.
        val eventView = LayoutInflater.from(itemView.context).inflate(LayoutRes.pointsHistoryEventItem, null)
        val eventIconView = eventView.findViewById<ImageView>(ViewIds.iconIv)
        val eventDescriptionView = eventView.findViewById<TextView>(ViewIds.descBodyTv)
        val eventPointsView = eventView.findViewById<TextView>(ViewIds.earnedSpentTv)
        val eventPointsSpendView = eventView.findViewById<TextView>(ViewIds.spendTv)
        val eventTextView = eventView.findViewById<TextView>(ViewIds.hintTv)

        val textColor = item.textColor

        applyTextColors(textColor, eventDescriptionView, eventPointsView, eventPointsSpendView, brandManager)
        // The order must match the indexes bindDescription reads: event description, total earned,
        // event points (the spend view when a spent amount is shown there), date header.
        val shownPointsView = if (item.spent != null && item.spent != 0.0) eventPointsSpendView else eventPointsView
        bindDescription(listOf(eventDescriptionView, totalEarnedView, shownPointsView, descriptionView), item)
        // Runs after bindDescription, but the description listeners read texts only at the next
        // layout, so they still see the amount set here.
        bindStrikeAndAmount(item, eventPointsView, eventPointsSpendView)
        bindIcon(item, eventIconView, imageDownloadService, brandManager)
        bindHint(item, eventTextView)

        // Rows accumulate in the order of uiModel.historyItems; bind clears the container before
        // each pass.
        itemsContainer.addView(eventView)
    }

    private fun loadIcon(url: String, imageDownloadService: ImageLoader, view: ImageView) {
        // The drawable arrives asynchronously and is set on the captured ImageView; load errors
        // are only logged, and the view keeps whatever it already shows.
        subscription = imageDownloadService
                .loadImage(
                        itemView.context,
                        Uri.parse(url),
                        shape = ImageShape.CIRCLE,
                        placeholder = DimenIds.eventIconPlaceholder
                )
                .subscribe({ drawable ->
                    view.setImageDrawable(drawable)
                }, {
                    Logger2.logException(it)
                })
    }

    /**
     * A non-zero spent amount wins and is shown negated: spent 12.5 passes "-12.5" to
     * formatStringAmount. Otherwise earned is formatted, and with neither the result is a
     * formatted zero. Any exception from the formatters yields "-".
     */
    private fun formatPoints(item: EarningHistoryUiModel): String {
        return runCatching {
            when {
                item.spent != null && item.spent != 0.0 -> {
                    UnitConverter.formatStringAmount("-${item.spent}")
                }
                item.earned != null -> UnitConverter.formatStringAmount(item.earned.toString())
                else -> UnitConverter.formatInteger(0)
            }
        }.getOrDefault("-")
    }

    override fun onTriggered() {
        // Disposes the last icon load started by loadIcon, if there is one.
        subscription?.dispose()
    }


    fun bind(brandManager: BrandTheme, uiModel: HistoryItemsUiModel, imageDownloadService: ImageLoader) {
        // The pattern comes from string resources through the application instance, not through
        // itemView's context.
        descriptionView.text =
                DateUtils2.formatDateWithPattern(TrackerApplication.getInstance2().getString(StringRes.historyDateFormat),
                        uiModel.date)
        totalEarnedView.text = UnitConverter.formatStringAmount(uiModel.total.toString())
        // On the last page the total and its icon are hidden, though the total text is still set.
        totalEarnedView.isVisible = !uiModel.lastPage
        pointStartIcon.isVisible = !uiModel.lastPage

        itemsContainer.removeAllViews()
        // History items of any other type are skipped and get no row.
        for (historyItem in uiModel.historyItems) {
            if (historyItem is EarningHistoryUiModel)
                bindHistoryItem(historyItem, imageDownloadService, brandManager)
        }
    }


    /**
     * Joins the points label, filled with earnedSpentView's text, and the reason label, filled
     * with descBodyView's text, into one description with no separator. The listener removes
     * itself on its first call, so it runs once per row.
     */
    private fun attachPointsDescriptionListener(descBodyView: TextView, earnedSpentView: TextView) {
        descBodyView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            private var points: String? = null
            private var reason: String? = null

            override fun onGlobalLayout() {
                descBodyView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                points = TemplateFormatter.format(
                    descBodyView.context.getString(StringRes.historyPointsEarnedLabel),
                    "points" to earnedSpentView.text.toString()
                )
                reason = TemplateFormatter.format(
                    descBodyView.context.getString(StringRes.historyPointsReasonLabel),
                    "reason" to descBodyView.text.toString()
                )
                descBodyView.setContentDescription("$points$reason")
            }
        })
    }

    /**
     * Gives the total its points description and appends the same string to the date header's
     * description. Every event row attaches another such listener to these shared header views.
     * Each listener builds from descriptionView.text rather than from the existing description, so
     * repeated runs give the same result.
     */
    private fun attachTotalEarnedListener(totalEarnedView: TextView, descriptionView: TextView) {
        totalEarnedView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            private var points: String? = null

            override fun onGlobalLayout() {
                totalEarnedView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                points = TemplateFormatter.format(
                    totalEarnedView.context.getString(StringRes.historyPointsEarnedLabel),
                    "points" to totalEarnedView.text.toString()
                )
                totalEarnedView.setContentDescription(points)
                descriptionView.setContentDescription("${descriptionView.text} $points")
            }
        })
    }

    // list holds: event description, total earned, event points, date header
    private fun bindDescription(
        list: List<TextView>,
        item: EarningHistoryUiModel
    ) {
        // OR sets the strike-through bit and AND with the inverted flag clears it, leaving the
        // other paint flags as they are.
        list[0].paintFlags = if (item.isTextStruckThrough) {
            list[0].paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else
            list[0].paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        list[0].text = item.eventDescBody
        attachPointsDescriptionListener(list[0], list[2])
        attachTotalEarnedListener(list[1], list[3])
    }

    private fun bindHint(
        item: EarningHistoryUiModel,
        eventTextView: TextView
    ) {
        // A null or empty hint hides the view.
        if (!item.eventHint.isNullOrEmpty()) {
            eventTextView.isVisible = true
            eventTextView.text = item.eventHint
            eventTextView.paintFlags = if (item.isTextStruckThrough) {
                eventTextView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else
                eventTextView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        } else {
            eventTextView.isVisible = false
        }
    }

    private fun bindIcon(
        item: EarningHistoryUiModel,
        eventIconView: ImageView,
        imageDownloadService: ImageLoader,
        brandManager: BrandTheme
    ) {
        // The non-null assertion relies on the check above. Otherwise the bundled default icon is
        // tinted with the theme's icon tint; if getDrawable returns null, the view is left
        // unchanged.
        if (!item.iconUrl.isNullOrEmpty()) {
            loadIcon(item.iconUrl!!, imageDownloadService, eventIconView)
        } else {
            ContextCompat.getDrawable(itemView.context, DimenIds.defaultEventIcon)?.run {
                eventIconView.setImageDrawable(
                    ViewUtils.tintDrawableSimple(
                        this,
                        brandManager.getThemeColor(
                            itemView.context,
                            ThemeAttrIds.iconTint
                        )
                    )
                )
            }
        }
    }

    /**
     * textColor is resolved as a theme attribute, so one value colors all three views. Without it,
     * the description and the earned amount use the secondary color and the spend amount uses the
     * primary color.
     */
    private fun applyTextColors(
        textColor: Int?,
        descBodyView: TextView,
        earnedSpentView: TextView,
        spendView: TextView,
        brandManager: BrandTheme
    ) {
        if (textColor != null) {
            val rewardTextColor = brandManager.getThemeColor(descBodyView.context, textColor)
            descBodyView.setTextColor(rewardTextColor)
            earnedSpentView.setTextColor(rewardTextColor)
            spendView.setTextColor(rewardTextColor)
        } else {
            val secondaryTextColor =
                brandManager.getThemeColor(descBodyView.context, ThemeAttrIds.textSecondary)
            val primaryTextColor =
                brandManager.getThemeColor(descBodyView.context, ThemeAttrIds.textPrimary)
            descBodyView.setTextColor(secondaryTextColor)
            earnedSpentView.setTextColor(secondaryTextColor)
            spendView.setTextColor(primaryTextColor)
        }
    }

    /**
     * Strike-through is applied to both amount views, whichever one is shown. A spent value of
     * null or 0.0 counts as no spend: spent 0.0 with earned 40.0 shows the earned view with 40.0
     * formatted.
     */
    private fun bindStrikeAndAmount(item: EarningHistoryUiModel, earnedSpentView: TextView, spendView: TextView) {
        if (item.isTextStruckThrough) {
            earnedSpentView.paintFlags = earnedSpentView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            spendView.paintFlags = spendView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            earnedSpentView.paintFlags = earnedSpentView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            spendView.paintFlags = spendView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }

        if (item.spent != null && item.spent != 0.0) {
            earnedSpentView.isVisible = false
            spendView.isVisible = true
            spendView.text = formatPoints(item)
        } else {
            spendView.isVisible = false
            earnedSpentView.isVisible = true
            earnedSpentView.text = formatPoints(item)
        }
    }

}
