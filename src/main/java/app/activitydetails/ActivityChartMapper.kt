/*
 * Turns dated activity values or daily step summaries into a flat list for the details screen. The
 * first element is a chart header model, and the rest are the same history rows the header holds.
 * For dated values, each item's summed values decide whether it is kept. The plotted value is
 * converted by movementParam, while the row text comes from a separately clamped value, so for
 * duration the chart value and the text are in different units. Step summaries skip conversion and
 * show the raw count.
 */
package app.activitydetails

import android.content.res.Resources
import app.R
import app.core.TimePeriod
import chartdata.DatedValues
import com.ralnoto.tracker.legacy.model.MeasureUnit
import com.ralnoto.tracker.legacy.model.MovementParam
import com.ralnoto.tracker.legacy.model.beans.SummariesResult
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.legacy.utils.EnergyFormatUtils
import com.ralnoto.tracker.legacy.utils.SummariesSaver
import com.ralnoto.tracker.legacy.utils.UnitConverter
import java.text.DecimalFormat

object ActivityChartMapper {

    /**
     * Gives the plotted value. Distance goes through metersToKilometers and roundOnePlace,
     * duration is multiplied by about 1/3600 so 7200 becomes about 2.0, energy goes through
     * joulesToKcal, and elevation passes unchanged.
     */
    private fun convertValue(value: Float, param: MovementParam): Float {
        return when (param) {
            MovementParam.distance -> UnitConverter.roundOnePlace(UnitConverter.metersToKilometers(value.toDouble())).toFloat()
            MovementParam.duration -> value * 0.000277778f //Seconds to hours
            MovementParam.energy -> EnergyFormatUtils.joulesToKcal(value.toDouble()).toFloat()
            MovementParam.elevation -> value
        }
    }

    /**
     * Clamps the duration to minimum value of 60
     */
    private fun clampAndConvert(value: Float, param: MovementParam): Float {
        return when (param) {
            MovementParam.distance -> {
                UnitConverter.roundOnePlace(
                    UnitConverter.metersToKilometers(value.toDouble())
                ).toFloat()
            }
            // Unlike convertValue, duration stays in its raw unit and is only raised to at least
            // 60, so 45 becomes 60 and 3600 stays 3600; this result feeds only formatValue.
            MovementParam.duration -> value.coerceAtLeast(60f)
            MovementParam.energy -> EnergyFormatUtils.joulesToKcal(value.toDouble()).toFloat()
            MovementParam.elevation -> value
        }
    }

    /**
     * Builds the row text from an already clamped value. Distance and elevation append the label
     * from UnitConverter, energy appends the kcal string resource, and duration is handed to
     * formatHoursMinutes as a Long.
     */
    private fun formatValue(resources: Resources, value: Float, param: MovementParam): String {
        return when (param) {
            MovementParam.distance -> {
                val label = UnitConverter.getUnitLabel(MeasureUnit.DISTANCE)
                // Nonzero distances keep at most one decimal, so 12.0 prints as 12 and 12.5 as
                // 12.5; a zero value uses the integer pattern.
                val pattern = if (value != 0f) "#.#" else "#"
                DecimalFormat(pattern).format(value) + " " + label
            }

            // toLong drops any fraction, so a clamped 90.7 is passed as 90.
            MovementParam.duration -> DateUtils2.formatHoursMinutes(resources, value.toLong())
            MovementParam.energy -> {
                val label = resources.getString(R.string.kcal_label)
                DecimalFormat("#").format(value) + " " + label
            }
            MovementParam.elevation -> {
                val label = UnitConverter.getUnitLabel(MeasureUnit.ELEVATION)
                DecimalFormat("#").format(value) + " " + label
            }
        }
    }

    private fun getLabel(resources: Resources, param: MovementParam): String {
        return when (param) {
            MovementParam.distance -> resources.getString(R.string.distance_label)
            MovementParam.duration -> resources.getString(R.string.duration_label)
            MovementParam.energy -> resources.getString(R.string.energy_label)
            MovementParam.elevation -> resources.getString(R.string.elevation_label)
        }
    }

    @JvmStatic
    fun buildChartData(
        resources: Resources,
        chartDataItems: List<DatedValues>,
        xLabel: String,
        yLabel: String,
        yMaxDefault: Float?,
        periodChooser: TimePeriod,
        movementParam: MovementParam
    ): List<ActivitiesDetailsUiModel> {
        // Items whose values sum to zero or less are dropped, and the early return inside
        // mapNotNull also drops items with a null date. The header's items and the trailing rows
        // are therefore the same filtered list; the sum is recomputed for each field.
        val itemsUi = chartDataItems
            .filter { it.values.sum() > 0 }
            .mapNotNull { item ->

                ActivitiesDetailsUiModel.ActivitiesDetailsHistoryUiModel(
                    value = convertValue(item.values.sum(), movementParam),
                    valueName = getLabel(resources, movementParam),
                    valueFormatted = formatValue(
                        resources = resources,
                        value = clampAndConvert(item.values.sum(), movementParam),
                        param = movementParam
                    ),
                    date = item.date ?: return@mapNotNull null,
                    source = null
                )
            }

        // The header goes first because the adapter gives position 0 the header view type. n kept
        // rows yield n+1 elements, and an input with nothing kept still yields the header alone.
        return listOf<ActivitiesDetailsUiModel>(
            ActivitiesDetailsUiModel.ActivitiesDetailsChartUiModel(xLabel, yLabel, yMaxDefault,
                periodChooser, itemsUi)
        ).plus(itemsUi)
    }

    @JvmStatic
    fun buildSummaryChartData(
        resources: Resources,
        summaryItems: List<SummariesResult.SummaryItem>,
        xLabel: String,
        yLabel: String,
        yMaxDefault: Float?,
        periodChooser: TimePeriod
    ): List<ActivitiesDetailsUiModel> {

        // Every summary becomes a row, zero steps included, unlike buildChartData, which drops
        // non-positive sums. The value is the step count as a Float and the text is its plain
        // decimal string.
        val itemsUi = summaryItems.map { item ->

            val sourceString = SummariesSaver.joinNames(item.sources?.movement)

            ActivitiesDetailsUiModel.ActivitiesDetailsHistoryUiModel(
                value = item.steps.toFloat(),
                valueName = resources.getString(R.string.steps_label),
                valueFormatted = item.steps.toString(),
                date = item.date,
                source = sourceString
            )
        }

        return listOf<ActivitiesDetailsUiModel>(
            ActivitiesDetailsUiModel.ActivitiesDetailsChartUiModel(xLabel, yLabel, yMaxDefault,
                periodChooser, itemsUi)
        ).plus(itemsUi)
    }
}
