/*
 * Shows one timeline of daily values in an HsTimelineChart. newInstance stores the ui model and an
 * optional x-axis label count in the arguments, and onCreateView reads them back and passes them
 * to setupChart. setupChart turns each point into a chart entry and an x label. The point dated on
 * the same day as the calendar field gets a drawn circular badge and the today label. It then sets
 * a y range around the values and hands the entries to the chart.
 */
package app.timeline2

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import brand.BrandTheme
import app.chart3.ChartEntry
import com.ralnoto.tracker.legacy.common.BrandingHelper
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.shared.common.charts.mpChart.lineChart.HsTimelineChart
import app.common.dpToPx
import app.di.InjectorComponent
import app.locale.LocaleUtils
import resources.R
import java.text.SimpleDateFormat
import java.util.Calendar

class HsTimelineFragment : Fragment() {
    private lateinit var timelineChart: HsTimelineChart
    /**
     * The format is lazy because getString needs the fragment to be attached to a context, and
     * that is not yet true while the fields are initialised.
     */
    private val dateFormat by lazy {
        SimpleDateFormat(
            DateFormat.getBestDateTimePattern(LocaleUtils.getDefaultLocale(), getString(R.string.timeline_date_format)),
            LocaleUtils.getDefaultLocale()
        )
    }
    /**
     * Holds the moment the fragment was created, so "today" is judged against that day rather than
     * against the time of each setupChart call.
     */
    private val calendar = Calendar.getInstance()

    lateinit var viewModelFactory: BrandTheme

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        (requireActivity().applicationContext as InjectorComponent).injector.inject2(this)
        // The chart reference is assigned before setupChart runs, which reads it.
        return inflater.inflate(R.layout.fragment_hs_timeline, container, false).also { view ->
            timelineChart = view.findViewById(R.id.hsTimelineChart)

            (arguments?.getSerializable(KEY_UI_MODEL) as? HsTimelineUiModel)?.let {
                // Bundle.getInt returns 0 for a missing key, so a count that was never stored
                // arrives here as 0 rather than null.
                val xAxisLabelCount = arguments?.getInt(KEY_X_LABEL_COUNT)
                // Zero or a negative count falls back to the overload without a count, which
                // leaves the chart's own label count in place.
                if (xAxisLabelCount != null && xAxisLabelCount > 0) {
                    setupChart(it, xAxisLabelCount)
                } else {
                    setupChart(it)
                }
            }
        }
    }

    /**
     * Builds a 28dp square bitmap with a filled circle in the brand task colour and the given
     * number centred on it in white; setupChart passes the point's value, not a day of the month.
     */
    private fun createDayBadge(day: Int): Drawable {
        val bitmap = Bitmap.createBitmap(
            dpToPx(28f).toInt(),
            dpToPx(28f).toInt(),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)

        val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = BrandingHelper.getTaskColor(requireContext())
        }
        // A radius of half the height makes the circle touch all four edges of the square bitmap.
        canvas.drawCircle(
            bitmap.width / 2f,
            bitmap.height / 2f,
            bitmap.height / 2f,
            circlePaint
        )

        val textPaint = Paint().apply {
            style = Paint.Style.FILL
            color = Color.WHITE
            // Paint.textSize is in pixels, so unlike the bitmap size this does not scale with
            // screen density.
            textSize = 28f
            textAlign = Paint.Align.CENTER
        }
        // The baseline sits half a text size below the centre, less 4 px, to roughly centre the
        // digits vertically; for example, at density 2 the bitmap is 56 px, so y = 28 + 14 - 4 =
        // 38.
        canvas.drawText(
            day.toString(),
            bitmap.width / 2f,
            (bitmap.height / 2f) + (textPaint.textSize / 2) - 4,
            textPaint
        )

        return BitmapDrawable(resources, bitmap)
    }

    private fun setupChart(
        uiModel: HsTimelineUiModel?,
        xAxisLabelCount: Int? = null
    ) {
        // A null or empty model leaves the chart untouched. This also means maxOrNull and
        // minOrNull below always have a value.
        uiModel ?: return
        if (uiModel.values.isEmpty()) {
            return
        }

        // Labels and entries are filled in step, so the label at index i belongs to the entry with
        // x = i.
        val xValueFormatterLabels = ArrayList<String>()
        val entries = ArrayList<ChartEntry>()
        val isValueForCurrentDay = uiModel.values.mapIndexed { index, timelinePointUiModel ->
            if (DateUtils2.isSameDayAsDate(calendar, timelinePointUiModel.date)) {
                // Only the point matching the calendar's day gets the badge icon; every entry
                // carries its date as data.
                xValueFormatterLabels.add(getString(R.string.today))
                entries.add(
                    ChartEntry(index.toFloat(), timelinePointUiModel.value.toFloat(), createDayBadge(timelinePointUiModel.value), timelinePointUiModel.date)
                )
            } else {
                xValueFormatterLabels.add(dateFormat.format(timelinePointUiModel.date))
                entries.add(ChartEntry(index.toFloat(), timelinePointUiModel.value.toFloat(), data = timelinePointUiModel.date))
            }
        }
        // The formatter gets the label list so that it can turn each x index back into its date
        // text.
        val xValueFormatter = HsTimelineChart.LabelValueFormatter()
        xValueFormatter.labels = xValueFormatterLabels
        timelineChart.xAxisValueFormatter = xValueFormatter

        // Y range: top capped at 1000, bottom floored at 0
        val timelineValues = uiModel.values.map { it.value }
        // The top is the largest value plus 10%, capped at 1000; for example, max 500 gives 550,
        // while max 950 gives 1045, which is cut to 1000.
        val chartDisplayMax = (timelineValues.maxOrNull()?.let { it * 1.1f } ?: 1000f)
            .takeIf { it <= 1000f } ?: 1000f
        // The bottom is the smallest value minus 10%, floored at 0; for example, min 200 gives
        // 180, while min -50 gives -45, which becomes 0.
        val chartDisplayMin = (timelineValues.minOrNull()?.let { it * 0.90f } ?: 0f).takeIf { it >= 0f }
            ?: 0f

        // The label count is only overridden when one was given.
        if (xAxisLabelCount != null) {
            timelineChart.xAxisLabelCount = xAxisLabelCount
        }

        timelineChart.setYAxisRange(chartDisplayMin, chartDisplayMax, *entries.toTypedArray())
    }

    companion object {
        private const val KEY_UI_MODEL = "KEY_UI_MODEL"
        private const val KEY_X_LABEL_COUNT = "KEY_X_LABEL_COUNT"

        /**
         * The label count is only put into the bundle when it is non-null. Its absence later reads
         * as 0, which onCreateView treats as "use the default".
         */
        fun newInstance(uiModel: HsTimelineUiModel, xAxisLabelCount: Int? = null): HsTimelineFragment {
            return HsTimelineFragment().apply {
                arguments = Bundle(1).apply {
                    putSerializable(KEY_UI_MODEL, uiModel)
                    if (xAxisLabelCount != null) {
                        putInt(KEY_X_LABEL_COUNT, xAxisLabelCount)
                    }
                }
            }
        }
    }
}
