/*
 * Static helpers turn raw measurements into display strings: kilograms, meters, Kelvin, joules,
 * speed, counts and numeric text. They read the imperial and temperature settings from the
 * TrackerApplication singleton and take labels from app resources. A distance goes first through
 * isLongDistance, which picks the unit scale. formatDistanceValue and getDistanceUnitLabel then
 * receive the same flag, so the number and its label always match. Several public methods only
 * delegate to another one. Many of them catch exceptions, log them and return fallback text
 * instead of throwing.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.res.Resources;
import android.text.TextUtils;

import com.ralnoto.tracker.legacy.model.MeasureUnit;

import app.locale.LocaleUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import app.core.ResourceIds;
import app.core.TrackerApplication;

public abstract class MeasureFormatter {

    /**
     * The value is taken as kilograms. In imperial mode it is shown in pounds, with the label from
     * UnitConverter.getWeightLabel().
     */
    public static String formatValue(double value) {
        double displayed = value;
        if (TrackerApplication.getInstance2().getSettings().isImperial()) {
            displayed = UnitConverter.kgToLb(value);
        }
        // The weight_format resource receives the converted number and the unit label as its
        // format arguments.
        return CommonUtils.getFormattedString(TrackerApplication.getInstance2(), ResourceIds.weight_format, displayed, UnitConverter.getWeightLabel());
    }

    public static double toFahrenheit(double celsius) {
        // For example, 100 gives 100*9/5+32 = 212, and 0 gives 32.
        return (celsius * 9) / 5 + 32;
    }

    public static String formatFloatText(String text) {
        // parseNumber returns null for empty or unparsable text, and in that case mapOrDefault is
        // given "" as the fallback. A parsed number is shown through its float value.
        return CommonUtils.mapOrDefault(parseNumber(text), number -> toFloatString(number), "");
    }

    public static String formatIntText(String text) {
        return CommonUtils.mapOrDefault(parseNumber(text), number -> toIntString(number), "");
    }

    /**
     * The result is null for null or empty input and for text that NumberFormat cannot parse.
     */
    private static Number parseNumber(String value) {

        Number result = null;

        if (!TextUtils.isEmpty(value)) {
            char decimalSeparator = DecimalFormatSymbols.getInstance().getDecimalSeparator();
            // Dots become the locale's decimal separator, so in a comma locale "1.5" becomes "1,5"
            // and parses as 1.5. NumberFormat.parse(String) reads a leading number and does not
            // need to consume the whole text.
            String normalizedValue = value.replace('.', decimalSeparator);
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setRoundingMode(RoundingMode.HALF_UP);
            try {
                result = numberFormat.parse(normalizedValue);
            } catch (ParseException pex) {
                Logger2.logException(pex);
                result = null;
            }
        }

        return result;
    }

    /**
     * isHighDistance chooses the large unit (miles or kilometers) over the small one (feet or
     * meters).
     */
    public static String getDistanceUnitLabel(Resources resources, boolean imperial, boolean isHighDistance) {
        if (imperial) {
            return isHighDistance ? resources.getString(ResourceIds.miles) : resources.getString(ResourceIds.feet);
        } else {
            return isHighDistance ? resources.getString(ResourceIds.kilometers) : resources.getString(ResourceIds.meters);
        }
    }

    /**
     * Worked values: metric, long, 2500 m gives 2.5. Imperial, long, 2500 m gives 2.5*0.621371 =
     * 1.553. Imperial, short, 300 m gives round(984.25) = 984 feet. The pattern depends on the raw
     * meters, not the unit: above 1000 m it allows one decimal.
     */
    private static String formatDistanceValue(double distanceInMeters, boolean imperial, boolean isHighDistance) {
        double resultValue;
        if (imperial) {
            resultValue = isHighDistance ? (distanceInMeters / 1000) * 0.621371 : Math.round(distanceInMeters * 3.28084);
        } else {
            resultValue = isHighDistance ? (distanceInMeters / 1000) : Math.round(distanceInMeters);
        }

        String format = distanceInMeters > 1000 ? "###,###.#" : "###,###";
        String value;
        try {
            value = UnitConverter.formatLocalized(String.valueOf(resultValue), 1, format);
        } catch (Exception e) {
            // Any failure in the localized formatting yields "0".
            value = String.valueOf(0);
        }

        return value;
    }

    private static Locale currentLocale() {
        return LocaleUtils.getDefaultLocale();
    }

    /**
     * The metric cutoff is 1000 m. The imperial cutoff of 5280 feet is about 1609 m. So 1500 m is
     * long in metric (shown in km) but short in imperial (shown as 4921 feet).
     */
    private static boolean isLongDistance(double distanceInMeters, boolean imperial) {
        if (imperial) {
            // 5280 feet make one mile
            double feets = distanceInMeters * 3.28084;
            return feets > 5280;
        } else {
            return distanceInMeters > 1000;
        }
    }

    private static String toFloatString(Number value) {
        return String.valueOf(value.floatValue());
    }

    private static String toIntString(Number value) {
        return String.valueOf(value.intValue());
    }

    /**
     * "2.500" becomes "2.5", and "3.0" becomes "3." and then "3". A string without a dot, such as
     * "100", is returned untouched, so its zeros stay.
     */
    public static String stripTrailingZeros(final String number) {
        return (number.contains(".")) ? number.replaceAll("0*$", "").replaceAll("\\.$", "") : number;
    }

    /**
     * The number and the label are built from the same imperial and highDistance flags.
     */
    public static String formatDistanceWithUnit(double meters) {
        boolean imperial = TrackerApplication.getInstance2().getSettings().isImperial();
        boolean highDistance = isLongDistance(meters, imperial);
        String format = formatDistanceValue(meters, imperial, highDistance);
        Resources resources = TrackerApplication.getInstance2().getResources();
        return format + " " + getDistanceUnitLabel(resources, imperial, highDistance);
    }

    /**
     * wholeUnits is whole feet or whole meters, and remainder is the remaining inches or the remainder from
     * UnitConverter.modulo100Rounded. The remainder is zero-padded to two digits. Metric omits the
     * fraction when remainder is 0. Any failure gives "0".
     */
    public static String formatHoursMinutes(double cm, Resources resources) {
        double distance = cm * 100;
        boolean imperial = TrackerApplication.getInstance2().getSettings().isImperial();
        int wholeUnits = imperial ? UnitConverter.cmToFeet(distance) : UnitConverter.cmToMetersTruncated(distance);
        int remainder = imperial ? UnitConverter.inchesRemainderRounded(distance) : UnitConverter.modulo100Rounded(distance);

        try {
            // Metric example: wholeUnits 1 and remainder 5 give "1", the separator, "05", then the
            // meters label. Remainder 0 gives just "1" with the label. Imperial always shows both
            // parts, for example "5", the feet label, "07", the inches label.
            return imperial ?
                    String.valueOf(wholeUnits) + " " + resources.getString(ResourceIds.feet) + " " + String.format(currentLocale(), "%02d", remainder) + " " + resources.getString(ResourceIds.inches) :
                    String.valueOf(wholeUnits) + (remainder > 0 ? new DecimalFormatSymbols(currentLocale()).getDecimalSeparator() + String.format(currentLocale(), "%02d", remainder) : "") + " " + resources.getString(ResourceIds.meters);
        } catch (Throwable t) {
            Logger2.logException(t);
            return String.valueOf(0);
        }
    }

    public static String formatAmount(Double joules, final Resources resources) {
        try {
            if (null != joules) {
                double kcal = EnergyFormatUtils.joulesToKcal(joules);
                // Below 1 kcal, two decimals are used; otherwise none. For example, 0.5 kcal uses
                // precision 2, and 250 kcal uses 0.
                int precision = kcal < 1 ? 2 : 0;
                return UnitConverter.formatDoubleWithPattern(kcal, precision) + " " + resources.getString(ResourceIds.amount_unit);
            } else {
                // A null input gives the same dash-unit-asterisk text as a failure does.
                return "- " + resources.getString(ResourceIds.amount_unit) + " " + String.valueOf('*');
            }
        } catch (Exception ex) {
            Logger2.logException(ex);
            return "- " + resources.getString(ResourceIds.amount_unit) + " " + String.valueOf('*');
        }
    }

    public static String formatWithSecondary(Double primary, double secondary, Resources resources) {
        Double secondary2 = (Double) CommonUtils.firstNonNull(secondary, 0.0);
        // The result reads "amount (measure)". The primary value goes through the null-tolerant
        // formatAmount. The secondary value goes through formatMeasure, which uses one decimal and
        // the measure unit.
        return formatAmount(primary, resources) + " (" + formatMeasure(secondary2, resources) + ")";
    }

    /** Same as formatDistanceWithUnit: the distance in the user's unit, with its label. */
    public static String formatDistance(double meters) {
        return formatDistanceWithUnit(meters);
    }

    /** Same as formatWithSecondary: energy, then the norm energy in parentheses. */
    public static String formatEnergyWithNorm(Double energy, double normEnergy, Resources resources) {
        return formatWithSecondary(energy, normEnergy, resources);
    }

    /** Same as getEmptyValueText: the empty-value mark with the energy unit. */
    public static String getEnergyPlaceholder(Resources resources) {
        return getEmptyValueText(resources);
    }

    public static String formatCount(int value, Resources resources) {
        String steps = resources.getString(ResourceIds.count_unit);
        // Zero uses the zero_count string instead of the digit 0.
        if (value == 0) {
            return resources.getString(ResourceIds.zero_count) + " " + steps;
        } else {
            return value + " " + steps;
        }
    }

    /**
     * Empty text or an empty pattern gives "". Otherwise the text is parsed with 0 as the default,
     * optionally clamped to range, and passed as a float into the String.format pattern.
     */
    public static String formatWithPattern(String text, String pattern, NumberUtils.DoubleRange range) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(pattern)) {
            return "";
        } else {
            float value = CommonUtils.parseFloatSafe(text, 0);
            if (null != range) {
                value = (float) range.clamp(value);
            }
            return String.format(currentLocale(), pattern, value);
        }
    }

    /**
     * The value is shown in kcal with one decimal. On any failure, the result is "0" with the
     * measure unit.
     */
    public static String formatMeasure(double joules, final Resources resources) {

        try {
            double kcal = EnergyFormatUtils.joulesToKcal(joules);
            return UnitConverter.formatDoubleWithPattern(kcal, 1) + " " + resources.getString(ResourceIds.measure_unit);
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
        return "0 " + resources.getString(ResourceIds.measure_unit);
    }

    public static String getEmptyValueText(final Resources resources) {
        return resources.getString(ResourceIds.empty_value) + " " + resources.getString(ResourceIds.amount_unit);
    }

    public static String formatTwoDecimals(Double value) {
        // With "#.##", at most two decimals are shown and trailing zeros are dropped. For example,
        // 3.14159 gives "3.14" and 2.0 gives "2".
        return NumberUtils.formatDouble(value, new DecimalFormat("#.##"));
    }

    public static String formatSpeed(double speed) {

        double result = speed;
        if (TrackerApplication.getInstance2().getSettings().isImperial()) {
            // In imperial mode the input is scaled by 0.621371. For example, 10 becomes 6.21371,
            // which is shown with one decimal. Any failure returns "".
            result = result * 0.621371;
        }
        try {
            return UnitConverter.formatDoubleWithPattern(result, 1) + " " + TrackerApplication.getInstance2().getResources().getString(UnitConverter.getUnitLabelRes(MeasureUnit.SPEED));
        } catch (Exception ex) {
            Logger2.logException(ex);
            return "";
        }

    }

    public static String formatNumber(Long value) {

        String resultStr;
        if (value != null) {
            // The value is grouped per the default locale, for example 1234567 gives "1,234,567"
            // in an English locale. A null value gives "0".
            resultStr = NumberFormat.getInstance().format(value);

        } else {
            resultStr = "0";
        }

        return resultStr;
    }

    public static String formatTemperature(double temperature) {
        String result;
        AppPreferences.TemperatureUnit unitSystem = TrackerApplication.getInstance2().getSettings().getTempUnitSystem();
        // the given temperature is in Kelvin
        double tempCilsium = temperature - 273.15;
        if (unitSystem.equals(AppPreferences.TemperatureUnit.CELSIUS)) {
            result = String.valueOf((int) Math.round(tempCilsium) + TrackerApplication.getInstance2().getResources().getString(ResourceIds.celsius_symbol));
        } else {
            double tempFahrenheit = toFahrenheit(tempCilsium);
            result = String.valueOf((int) Math.round(tempFahrenheit) + TrackerApplication.getInstance2().getResources().getString(ResourceIds.fahrenheit_symbol));

        }

        return result;
    }

    /**
     * Energy given in joules, shown in kcal with one decimal and the unit.
     */
    public static String formatEnergy(double joules, Resources resources) {
        return formatMeasure(joules, resources);
    }

    /**
     * A step count, grouped per the default locale.
     */
    public static String formatSteps(long steps) {
        return formatNumber(steps);
    }

    /**
     * An ascent given in meters, in meters or feet per the unit setting, with the unit.
     */
    public static String formatAscent(double meters, Resources resources) {
        // The converter returns meters or feet according to the unit setting, and the value is
        // shown without decimals.
        double value = UnitConverter.convertForDisplay(meters, MeasureUnit.ASCENT);
        return UnitConverter.formatDoubleWithPattern(value, 0) + " " + resources.getString(UnitConverter.getUnitLabelRes(MeasureUnit.ASCENT));
    }
}
