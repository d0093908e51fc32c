/*
 * Builds display strings for decimals, percentages, height, length and weight, choosing metric or
 * imperial output from a flag and converting through UnitConverter. A null input, or any Throwable
 * that is caught and logged via Logger2, yields the common_absent_value string. Height is
 * assembled from two converted parts, while the other methods fill the shared
 * float_value_with_unit template with one number and one unit label.
 */
package app.format

import android.content.Context

import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.UnitConverter

import app.locale.LocaleUtils
import app.resources.ResourceIdsPrimary

import java.text.DecimalFormatSymbols

object MeasureFormatter {
    fun formatOneDecimal(context: Context, value: Double?): String {
        if (value != null) {
            try {
                // String.format without an explicit locale uses the default locale, so 3.14 prints
                // as "3.1" or "3,1" depending on the device.
                return String.format("%1\$.1f", value)
            } catch (e: Throwable) {
                Logger2.logException(e)
            }
        }
        return context.getString(ResourceIdsPrimary.common_absent_value)
    }

    fun formatPercent(context: Context, max: Double?, value: Double?): String {
        if (max != null) {
            try {
                // A zero max or a null value falls through to the absent-value string; for
                // example, value 30 and max 120 give (30*100)/120 = 25.0 before formatting.
                if (max != 0.0 && value != null) {
                    val percent = (value * 100) / max
                    val unitPercent = context.getString(ResourceIdsPrimary.common_percent_sign)
                    return String.format(
                            context.getString(ResourceIdsPrimary.float_value_with_unit),
                            percent, unitPercent
                    )
                }
            } catch (e: Throwable) {
                Logger2.logException(e)
            }
        }
        return context.getString(ResourceIdsPrimary.common_absent_value)
    }

    fun formatHeight(context: Context, height: Double?, isImperial: Boolean): String {
        if (height != null) {
            try {
                // The input is scaled by 100 into heightCm, so 1.75 becomes 175.0, and that
                // product feeds the UnitConverter calls in both branches.
                val heightCm = height * 100
                return if (isImperial) {
                    // In the imperial branch, cm holds the centimetersToFeet result and mm holds
                    // the centimetersToRemainingInches result, and they print as "cm foot-label mm
                    // inch-label".
                    val cm = UnitConverter.centimetersToFeet(heightCm)
                    val mm = UnitConverter.centimetersToRemainingInches(heightCm)
                    val unitMm = context.getString(ResourceIdsPrimary.unit_short_name_inch)
                    "$cm ${context.getString(ResourceIdsPrimary.unit_short_name_foot)} $mm $unitMm"
                } else {
                    // In the metric branch, ft holds the centimetersToWholeMeters result and
                    // inches holds the centimetersToRemainingCentimeters result, and the two are
                    // joined with the default locale's decimal separator.
                    val ft = UnitConverter.centimetersToWholeMeters(heightCm)
                    // The remainder is zero-padded to two digits, so a whole part of 1 and a
                    // remainder of 5 read "1.05" rather than "1.5".
                    val inches = UnitConverter.centimetersToRemainingCentimeters(heightCm)
                    "$ft${
                        DecimalFormatSymbols(LocaleUtils.getDefaultLocale()).decimalSeparator
                    }${
                        String.format(
                            LocaleUtils.getDefaultLocale(),
                            "%02d", inches
                        )
                    } ${context.getString(ResourceIdsPrimary.unit_short_name_meter)}"
                }
            } catch (e: Throwable) {
                Logger2.logException(e)
            }
        }
        return context.getString(ResourceIdsPrimary.common_absent_value)
    }

    fun formatLength(context: Context, length: Double?, isImperial: Boolean): String {
        if (length != null) {
            try {
                // The flag picks metersToInches or metersToCentimeters for the number, and the
                // same flag picks the unit string below, so number and label stay matched.
                val title =
                        if (isImperial)
                            UnitConverter.metersToInches(length)
                        else
                            UnitConverter.metersToCentimeters(length)
                val unit =
                        context.getString(
                                if (isImperial)
                                    ResourceIdsPrimary.unit_short_name_inch
                                else
                                    ResourceIdsPrimary.unit_short_name_centimeter
                        )

                return String.format(
                        context.getString(ResourceIdsPrimary.float_value_with_unit),
                        title, unit
                )
            } catch (e: Throwable) {
                Logger2.logException(e)
            }
        }
        return context.getString(ResourceIdsPrimary.common_absent_value)
    }

    fun formatWeight(context: Context, weight: Double?, isImperial: Boolean): String {
        if (weight != null) {
            try {
                // A metric weight prints as given, while an imperial one goes through
                // kilogramsToPounds and is labeled with unit_short_name_pound.
                val title = if (isImperial) UnitConverter.kilogramsToPounds(weight) else weight
                val unit =
                        context.getString(
                                if (isImperial)
                                    ResourceIdsPrimary.unit_short_name_pound
                                else
                                    ResourceIdsPrimary.unit_short_name_kilogram
                        )
                return String.format(
                        context.getString(ResourceIdsPrimary.float_value_with_unit),
                        title, unit
                )
            } catch (e: Throwable) {
                Logger2.logException(e)
            }
        }
        return context.getString(ResourceIdsPrimary.common_absent_value)
    }
}
