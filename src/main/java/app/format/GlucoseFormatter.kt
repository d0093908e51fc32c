/*
 * Turns a nullable reading into a localized "value unit" string through the shared
 * float_value_with_unit template. The five methods that take metricUnit differ only in which
 * UnitConverter call scales the value when the flag is true; when it is false the value is printed
 * unchanged. formatValueFixedUnit ignores any unit flag. A null input, or any Throwable caught
 * while converting, reading resources or formatting, is logged through Logger2 and replaced by the
 * common_absent_value string.
 */
package app.format

import android.content.Context

import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.UnitConverter

import app.resources.ResourceIdsPrimary

object GlucoseFormatter {
    /**
     * A true flag selects the unit_short_name_mgdl string and false selects
     * unit_short_name_mmol_l, matching the branch in which each caller scales the value.
     */
    private fun unitShortName(context: Context, isMetric: Boolean): String {
        return if (isMetric)
            context.getString(ResourceIdsPrimary.unit_short_name_mgdl)
        else
            context.getString(ResourceIdsPrimary.unit_short_name_mmol_l)
    }

    /**
     * The scaled or raw value fills the template's float slot and the unit name fills its second
     * slot; String.format here uses the default locale.
     */
    fun formatValue(context: Context, value: Double?, metricUnit: Boolean): String {
        if (value != null) {
            try {
                // Scaling runs inside the try, so an exception from UnitConverter.scaleUpAlt is
                // logged and yields the absent-value text instead of reaching the caller.
                val displayValue = if (metricUnit) UnitConverter.scaleUpAlt(value) else value
                return String.format(
                        context.getString(ResourceIdsPrimary.float_value_with_unit),
                        displayValue, unitShortName(context, metricUnit)
                )
            } catch (e: Throwable) {
                Logger2.logException(e)
            }
        }
        // Reached both for null input and after a caught failure, so the two cases look the same
        // on screen.
        return context.getString(ResourceIdsPrimary.common_absent_value)
    }

    fun formatValueAlt(context: Context, value: Double?, metricUnit: Boolean): String {
        if (value != null) {
            try {
                // Same flow as formatValue, but the metric branch goes through
                // UnitConverter.scaleByEighteen.
                val displayValue = if (metricUnit) UnitConverter.scaleByEighteen(value) else value
                return String.format(
                        context.getString(ResourceIdsPrimary.float_value_with_unit),
                        displayValue, unitShortName(context, metricUnit)
                )
            } catch (e: Throwable) {
                Logger2.logException(e)
            }
        }
        return context.getString(ResourceIdsPrimary.common_absent_value)
    }

    fun formatValueFixedUnit(context: Context, value: Double?): String {
        if (value != null) {
            try {
                return String.format(
                        context.getString(ResourceIdsPrimary.float_value_with_unit),
                        UnitConverter.scaleRating(value).toDouble(),
                        context.getString(ResourceIdsPrimary.unit_short_name_fixed_unit)
                )
            } catch (e: Throwable) {
                Logger2.logException(e)
            }
        }
        return context.getString(ResourceIdsPrimary.common_absent_value)
    }

    fun formatValueScaled(context: Context, value: Double?, metricUnit: Boolean): String {
        if (value != null) {
            try {
                // The metric branch uses UnitConverter.scaleUpThird; the rest matches formatValue.
                val displayValue = if (metricUnit) UnitConverter.scaleUpThird(value) else value
                return String.format(
                        context.getString(ResourceIdsPrimary.float_value_with_unit),
                        displayValue, unitShortName(context, metricUnit)
                )
            } catch (e: Throwable) {
                Logger2.logException(e)
            }
        }
        return context.getString(ResourceIdsPrimary.common_absent_value)
    }

    fun formatValueRounded(context: Context, value: Double?, metricUnit: Boolean): String {
        if (value != null) {
            try {
                // The metric branch uses UnitConverter.scaleUpRounded; the non-metric value is
                // still passed raw.
                val displayValue = if (metricUnit) UnitConverter.scaleUpRounded(value) else value
                return String.format(
                        context.getString(ResourceIdsPrimary.float_value_with_unit),
                        displayValue, unitShortName(context, metricUnit)
                )
            } catch (e: Throwable) {
                Logger2.logException(e)
            }
        }
        return context.getString(ResourceIdsPrimary.common_absent_value)
    }

    fun formatValueConverted(context: Context, value: Double?, metricUnit: Boolean): String {
        if (value != null) {
            try {
                // The metric branch uses UnitConverter.scaleUpFourth; error handling and fallback
                // match the other variants.
                val displayValue = if (metricUnit) UnitConverter.scaleUpFourth(value) else value
                return String.format(
                        context.getString(ResourceIdsPrimary.float_value_with_unit),
                        displayValue, unitShortName(context, metricUnit)
                )
            } catch (e: Throwable) {
                Logger2.logException(e)
            }
        }
        return context.getString(ResourceIdsPrimary.common_absent_value)
    }
}
