package com.ralnoto.tracker.legacy.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.core.ResourceIds;
import app.core.TrackerApplication;

import com.ralnoto.tracker.legacy.model.MeasureUnit;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

import lombok.SneakyThrows;

/**
 * Methods that read isImperialUnits or isImperialHeight depend on the current user setting, so the
 * same input can give different results between calls.
 */
public abstract class UnitConverter {

  private static final float CM_TO_INCHES = 2.54f;
  private static final double METERS_TO_FEET = 3.28084;
  private static final double KMH_TO_MPH = 0.621371;
  private static final float MPS_TO_KMH = 3.6f;
  private static final float LB_TO_KG = 2.204619884490967f;
  private static final float HEIGHT_CM_TO_FEET = 30.48f;
  private static final float MPS_TO_MPH = 2.237f;
  private static final double M_TO_INCH = 39.37;

  public static double metersToKilometers(final double meters) {
    return meters / 1000;
  }

  /**
   * Converts only in imperial mode, then rounds half-up. For example, 10 at one place gives 6.2 in
   * imperial and 10.0 in metric. If rounding fails, the converted but unrounded value is returned.
   */
  public static double roundWithConversion(final double kilometers, final int places) {
    double result = kilometers;
    if (TrackerApplication.getInstance2()
        .getSettings()
        .isImperialUnits()) {
      result = result * KMH_TO_MPH;
    }
    try {
      result = roundHalfUp(result, places);
    } catch (ParseException e) {
      Logger2.logException(e);
    }
    return result;
  }

  public static double roundOnePlace(final double num) {
    return roundWithConversion(num, 1);
  }

  public static double cmToInches(final double cm) {
    return cm / CM_TO_INCHES;
  }

  public static double inchesToMeters(final double inch) {
    return inch / M_TO_INCH;
  }

  public static double cmToMeters(final double cm) {
    return cm / 100f;
  }

  public static double kgToLb(final double kg) {
    return kg * LB_TO_KG;
  }

  public static double mpsToMph(final double mps) {
    return mps * MPS_TO_MPH;
  }

  public static double feetToYards(final double feet) {
    return feet * MPS_TO_KMH;
  }

  public static double kmhToMph(final double kmh) {
    if (TrackerApplication.getInstance2()
        .getSettings()
        .isImperialUnits()) {
      return mpsToMph(kmh);
    } else {
      return feetToYards(kmh);
    }
  }

  /**
   * Inverse of roundWithConversion's imperial branch: 1 gives about 1609.34 in imperial and 1000
   * in metric.
   */
  public static double kmOrMilesToMeters(final double distanceInKmOrMiles) {
    double result = distanceInKmOrMiles;
    if (TrackerApplication.getInstance2()
        .getSettings()
        .isImperialUnits()) {
      result = result / KMH_TO_MPH;
    }
    return result * 1000;
  }

  /** A distance typed in the user's unit (km or miles) in meters, like kmOrMilesToMeters. */
  public static double toMeters(final double distanceInKmOrMiles) {
    return kmOrMilesToMeters(distanceInKmOrMiles);
  }

  /**
   * The speed limit of the activity whose samples are being shown, as the catalog gives it; 0
   * means none. Only kept here for readers; the conversions above do not apply it.
   */
  private static volatile double speedLimit;

  public static void setSpeedLimit(final Double limit) {
    speedLimit = limit == null ? 0d : limit;
  }

  public static double getSpeedLimit() {
    return speedLimit;
  }

  public static double lbToKg(final double lb) {
    return lb / LB_TO_KG;
  }

  public static double feetInchesToMeters(final int feet, final int inches) {
    return feetInchesToCm(feet, inches) / 100d;
  }

  /**
   * 5 ft 10 in gives 152.4 + 25.4 = 177.8 cm. The float constants are widened to double, so
   * results carry float error in the last digits.
   */
  public static double feetInchesToCm(final int feet, final int inches) {
    return feet * (double) HEIGHT_CM_TO_FEET + inches * (double) CM_TO_INCHES;
  }

  /**
   * Truncates toward zero: 180 cm / 30.48 = 5.9 gives 5.
   */
  public static int cmToFeet(final double cm) {
    return (int) (cm / HEIGHT_CM_TO_FEET);
  }

  /**
   * Rounds to whole inches before dividing by 12, then truncates. 152 cm is 59.84 in, which floors
   * to 59 and gives 4 ft, while cmToFeetCeil takes 60 in and gives 5 ft.
   */
  public static int cmToFeetFloor(final double cm) {
    final int feet = (int) (Math.floor(cm / CM_TO_INCHES) / 12d);
    return feet;
  }

  public static int cmToFeetCeil(final double cm) {
    final int feet = (int) (Math.ceil(cm / CM_TO_INCHES) / 12d);
    return feet;
  }

  public static int cmToMetersTruncated(final double cm) {
    return (int) (cm / 100f);
  }

  public static String getPercentSymbol() {
    return "%";
  }

  public static String formatDurationShort(final Context context, final double seconds) {
    // Only positive durations that round below 60 show as seconds, truncated: 42.9 gives "42".
    // Values of 59.5 and above, 0 and negatives use the hour-minute format.
    if (seconds > 0 && Math.round(seconds) < 60) {
      return formatInteger((int) seconds) + " " +
          context.getString(ResourceIds.seconds_unit);
    } else {
      return DateUtils2.formatHours(Math.round(seconds),
          context.getString(ResourceIds.hour_minute_format));
    }
  }

  public static String getDistanceLabel() {
    return TrackerApplication.getInstance2()
        .getString(TrackerApplication.getInstance2()
            .getSettings()
            .isImperialUnits() ? ResourceIds.distance_label_imperial : ResourceIds.distance_label_metric);
  }

  public static String getLowercaseDistanceLabel() {
    return TrackerApplication.getInstance2()
        .getString(ResourceIds.lowercase_distance_label)
        .toLowerCase();
  }

  public static String getElevationLabel() {
    return TrackerApplication.getInstance2()
        .getString(TrackerApplication.getInstance2()
            .getSettings()
            .isImperialUnits() ? ResourceIds.elevation_label_imperial : ResourceIds.elevation_label_metric);
  }

  public static String getHeightLabel() {
    return TrackerApplication.getInstance2()
        .getString(TrackerApplication.getInstance2()
            .getSettings()
            .isImperialHeight() ? ResourceIds.height_label_imperial : ResourceIds.height_label_metric);
  }

  public static String getTemperatureLabel() {
    return TrackerApplication.getInstance2().getString(ResourceIds.temperature_label);
  }

  public static String getWeightLabel() {
    return TrackerApplication.getInstance2()
        .getString(TrackerApplication.getInstance2()
            .getSettings()
            .isImperialUnits() ? ResourceIds.weight_label_imperial : ResourceIds.weight_label_metric);
  }

  public static int inchesToFeet(final double inch) {
    return (int) (inch / 12d);
  }

  public static double inchesRemainder(final double cm) {
    // Inches left over after cmToFeet's whole feet: 180 cm gives 180 − 152.4 = 27.6 cm, which is
    // 10.87 in.
    return (cm - (double) HEIGHT_CM_TO_FEET * cmToFeet(cm)) / CM_TO_INCHES;
  }

  public static int inchesRemainderRounded(final double cm) {
    // Rounding is not carried into feet, so 182.2 cm (5 ft, 11.73 in) gives 12.
    return (int) Math.round(inchesRemainder(cm));
  }

  public static int modulo100Rounded(final double cm) {
    // 178.6 gives 79, and 199.6 gives 100.
    return (int) Math.round(cm % 100);
  }

  public static String toWholeString(final double value) {
    // The cast truncates toward zero: 2.9 gives "2", -2.9 gives "-2".
    return String.valueOf((int) value);
  }

  public static String formatWholeWithUnit(final Context context, final double value) {
    return toWholeString(value) + " " + context.getString(ResourceIds.whole_value_unit);
  }

  public static double metersToFeet(final double meters) {
    // In metric mode the input is returned unchanged.
    double result = meters;
    if (TrackerApplication.getInstance2()
        .getSettings()
        .isImperialUnits()) {
      result = result * METERS_TO_FEET;
    }
    return result;
  }

  public static double metersToInches(final double meters) {
    return meters * M_TO_INCH;
  }

  public static double roundWithMode(final double value, final int precision,
      final RoundingMode roundingMode) {
    double result;
    try {
      // new BigDecimal(double) takes the exact binary value, so 2.675 at two places gives 2.67.
      // NaN and infinities throw here, and the fallback Math.round gives 0 for NaN. Unlike
      // roundHalfUp, a negative precision is accepted and rounds left of the point.
      final BigDecimal bigDecimal = new BigDecimal(value);
      final BigDecimal round = bigDecimal.setScale(precision, roundingMode);
      result = round.doubleValue();
    } catch (Exception e) {
      Logger2.logException(e);
      // if some error occured, just round to long
      result = Math.round(value);
    }
    return result;
  }

  public static int scaleRating(final double value) {
    return (int) Math.round(value * 10.93d - 23.5d);
  }

  public static double estimateFromIndex(final int index) {
    return 2.15d + index * 0.0915d;
  }

  /**
   * Each scaleDown method undoes the scaleUp method with the same factor, up to the 8-place
   * rounding.
   */
  public static double scaleUpAlt(double value) {
    return roundEightPlaces(value * 38.67d);
  }

  public static double scaleUpThird(double value) {
    return roundEightPlaces(value * 38.67d);
  }

  public static double scaleUpFourth(double value) {
    return roundEightPlaces(value * 88.57d);
  }

  public static double scaleDownAlt(double value) {
    return roundEightPlaces(value / 38.67d);
  }

  public static double scaleDownThird(double value) {
    return roundEightPlaces(value / 38.67d);
  }

  public static double scaleDownFourth(double value) {
    return roundEightPlaces(value / 88.57d);
  }

  public static int divideBy7Point5Rounded(int value) {
    return (int) Math.round(value / 7.5);
  }

  public static double divideByEighteen(double value) {
    return value / 18;
  }

  public static double scaleByEighteen(double value) {
    return roundEightPlaces(value * 18);
  }

  public static double scaleUpRounded(double value) {
    return roundEightPlaces(value * 38.67d);
  }

  public static double scaleDownRounded(double value) {
    return roundEightPlaces(value / 38.67d);
  }

  private static double roundEightPlaces(double value) {
    try {
      // On failure the unrounded value is returned, so NaN and infinities pass through unchanged.
      return roundHalfUp(value, 8);
    } catch (ParseException ignored) {
      Logger2.logException(ignored);
    }
    return value;
  }

  public static double toPercent(double value) {
    return value * 100;
  }

  /**
   * Rounds a floating-point number according to the specified precision, using the "round-half-up"
   * rule.
   *
   * @param value     Value.
   * @param precision Precision.
   * @return Double value.
   * @throws ParseException If rounding is unsuccessful.
   */
  public static double roundHalfUp(final double value, final int precision)
      throws ParseException {
    // Checked outside the try, so a negative precision surfaces as IllegalArgumentException, not
    // ParseException.
    if (precision < 0) {
      throw new IllegalArgumentException();
    }

    double result;

    try {
      // Any failure here, including NaN or infinity, is rethrown as ParseException.
      final BigDecimal bigDecimal = new BigDecimal(value);
      final BigDecimal round = bigDecimal.setScale(precision, RoundingMode.HALF_UP);
      result = round.doubleValue();
    } catch (Exception exc) {
      Logger2.logException(exc);
      throw new ParseException("Cannot round double", 0);
    }

    return result;
  }

  /**
   * Formats a string containing an integer according to the current locale rules,
   * using the "round-half-up" rule.
   *
   * @param string Value as a string.
   * @return Formatted string.
   * @throws ParseException If rounding is unsuccessful.
   */
  public static String formatStringAmount(String amount) {

    // The pattern shows at most two fraction digits and drops trailing zeros: "1234.50" gives
    // "1,234.5" with English separators.
    return formatStringWithDecimals(amount, 2);
  }

  /**
   * Formats an integer according to the current locale rules,
   * using the "round-half-up" rule.
   *
   * @param value Integer value.
   * @return Formatted string.
   * @throws ParseException If rounding is unsuccessful.
   */
  @NonNull
  public static String formatInteger(int value) {
    return formatStringAmount(String.valueOf(value));
  }

  /**
   * Formats a string containing an integer or decimal according to the current locale rules,
   * using the "round-half-up" rule.
   *
   * @param object Amount as an object.
   * @return Formatted string.
   * @throws ParseException If rounding is unsuccessful.
   */
  @NonNull
  public static String formatDouble(Double object) {
    return formatStringAmount(String.valueOf(object));
  }

  /**
   * Formats a string containing an integer or decimal according to the current locale rules,
   * using the "round-half-up" rule.
   *
   * @param object    Amount as an object.
   * @param precision Number of decimal places to round up to.
   * @return Formatted string.
   * @throws ParseException If rounding is unsuccessful.
   */
  @NonNull
  public static String formatDoubleWithPattern(Double object, int precision) {
    return formatStringWithDecimals(String.valueOf(object), precision);
  }

  /**
   * Formats a string containing an integer according to the current locale rules,
   * using the "round-half-up" rule.
   *
   * @param string    Amount as a formatted string.
   * @param precision Number of decimal places to round up to.
   * @return Formatted string.
   * @throws ParseException If rounding is unsuccessful.
   */
  public static String formatStringWithDecimals(String amount, int precision) {
    // The pattern caps output at two fraction digits whatever the precision. A larger precision
    // only changes the half-up pre-rounding.
    return formatLocalized(amount, precision, "###,###.##");
  }

  /**
   * Formats a string containing an integer or decimal according to the current locale rules,
   * using the "round-half-up" rule.
   *
   * @param string    Amount as a formatted string.
   * @param precision Number of decimal places to round up to.
   * @param pattern   Pattern to format the number by.
   * @return Formatted string.
   * @throws ParseException If rounding is unsuccessful.
   */
  @SneakyThrows
  public static String formatLocalized(String amount, int precision, String pattern) {

    // @SneakyThrows lets the checked ParseException escape undeclared, so every wrapper above can
    // throw it. Null, "NaN" and the "null" produced by formatDouble(null) all end there.
    String negCheck = amount;
    String result;
    try {

      // Applying the "round-half-up" rule
      BigDecimal zero = new BigDecimal(negCheck);
      negCheck = zero.setScale(precision, RoundingMode.HALF_UP).toString();

      // Formatting according to locale rules.
      NumberFormat format = NumberFormat.getInstance();
      // The separators follow the default locale. If the default format is not a DecimalFormat,
      // the pattern is not applied.
      if (format instanceof DecimalFormat) {
        String formatLbl = pattern;
        ((DecimalFormat) format).applyPattern(formatLbl);
      }

      result = format.format(Double.valueOf(negCheck));

    } catch (Exception exc) {
      Logger2.logException(exc);
      throw new ParseException("Cannot round amount according to the current locale", 0);
    }

    return result;
  }

  public static void setUnitLabel(final View mView, final int labelId, final MeasureUnit unit) {
    final TextView textLabel = (TextView) mView.findViewById(labelId);
    final boolean imperialUnits = TrackerApplication.getInstance2()
        .getSettings()
        .isImperialUnits();
    // Starts from getUnitLabelRes, so a unit without a case there still passes 0 to setText.
    int labelRes = getUnitLabelRes(unit);
    switch (unit) {
      case DISTANCE:
        labelRes = imperialUnits ? ResourceIds.distance_unit_imperial : ResourceIds.distance_unit_metric;
        break;
      case ASCENT:
        labelRes = imperialUnits ? ResourceIds.altitude_unit_imperial : ResourceIds.altitude_unit_metric;
        break;
      case DESCENT:
        labelRes = imperialUnits ? ResourceIds.altitude_unit_imperial : ResourceIds.altitude_unit_metric;
        break;
    }
    textLabel.setText(labelRes);
  }

  public static String getUnitLabel(final MeasureUnit unit) {
    return TrackerApplication.getInstance2()
        .getString(getUnitLabelRes(unit));
  }

  public static int getUnitLabelRes(final MeasureUnit unit) {
    final boolean imperialUnits = TrackerApplication.getInstance2()
        .getSettings()
        .isImperialUnits();
    switch (unit) {
      case DISTANCE:
        return (imperialUnits ? ResourceIds.distance_unit_imperial : ResourceIds.distance_unit_metric);
      case ASCENT:
        return (imperialUnits ? ResourceIds.altitude_unit_imperial : ResourceIds.altitude_unit_metric);
      case DESCENT:
        return (imperialUnits ? ResourceIds.altitude_unit_imperial : ResourceIds.altitude_unit_metric);
      case ELEVATION:
        return (imperialUnits ? ResourceIds.altitude_unit_imperial : ResourceIds.altitude_unit_metric);
      case SPEED:
        return (imperialUnits ? ResourceIds.speed_unit_imperial : ResourceIds.speed_unit_metric);
    }
    // Any unit without a case returns 0, and getUnitLabel passes that to getString.
    return 0;
  }

  /**
   * Inverse of convertForDisplay for ASCENT and DESCENT: a height typed in the user's unit
   * (metres, or feet when imperial) in metres, rounded to two places. Failures give 0.
   */
  public static double elevationToMeters(final double valueInUserUnit) {
    final boolean imperialUnits = TrackerApplication.getInstance2()
        .getSettings()
        .isImperialUnits();
    try {
      return roundHalfUp(imperialUnits ? valueInUserUnit / METERS_TO_FEET : valueInUserUnit, 2);
    } catch (Exception e) {
      Logger2.logException(e);
      return 0d;
    }
  }

  public static String formatCountWithLabel(final Context context, final double count) {
    // The count is truncated before formatting: 3.9 gives "3".
    final String number = formatInteger((int) count);
    return number + " " + context.getString(ResourceIds.count_unit)
        .toLowerCase();
  }

  public static double convertForDisplay(final double valueInMeters, final MeasureUnit unit) {
    final boolean imperialUnits = TrackerApplication.getInstance2()
        .getSettings()
        .isImperialUnits();
    // Any failure, including a null unit reaching unit.equals, returns 0.
    try {
      double result = valueInMeters;
      int precision = 2;
      // Distance becomes kilometres with three decimals, and other units keep two. In metric,
      // 1234.5678 m gives 1.235.
      if (unit.equals(MeasureUnit.DISTANCE)) {
        result = metersToKilometers(valueInMeters);
        precision = 3;
      }
      if (!imperialUnits) {
        result = roundHalfUp(result, precision);
        return result;
      }
      // Imperial distance: 1.2345678 × 0.621371 gives 0.767. SPEED is multiplied without the
      // kilometre step. Units without a case return unrounded.
      switch (unit) {
        case DISTANCE:
          return roundHalfUp(result * KMH_TO_MPH, precision);
        case ASCENT:
          return roundHalfUp(result * METERS_TO_FEET, precision);
        case DESCENT:
          return roundHalfUp(result * METERS_TO_FEET, precision);
        case SPEED:
          return roundHalfUp(result * KMH_TO_MPH, precision);
        case ELEVATION:
          return roundHalfUp(result * METERS_TO_FEET, precision);
        default:
          return result;
      }
    } catch (Exception e) {
      Logger2.logException(e);
      return 0d;
    }
  }

  // Other names of the conversions above, and the lab-value conversions of TrackingSettings.

  /** Glucose: mmol/L to mg/dL. */
  public static double convertGlucose(final double mmolPerLiter) {
    return scaleByEighteen(mmolPerLiter);
  }

  /** Cholesterol: mmol/L to mg/dL. */
  public static double convertCholesterol(final double mmolPerLiter) {
    return scaleUpAlt(mmolPerLiter);
  }

  /** Triglycerides: mmol/L to mg/dL. */
  public static double convertTriglycerides(final double mmolPerLiter) {
    return scaleUpFourth(mmolPerLiter);
  }

  /** Creatinine: mg/dL to µmol/L. */
  public static double convertCreatinine(final double mgPerDeciliter) {
    return roundEightPlaces(mgPerDeciliter * 88.4d);
  }

  /** HbA1c: percent to mmol/mol, the line scaleRating rounds. */
  public static double convertHbA1c(final double percent) {
    return roundEightPlaces(percent * 10.93d - 23.5d);
  }

  /** Blood pressure: mmHg to kPa, rounded to a whole number. */
  public static int convertPressure(final int mmHg) {
    return divideBy7Point5Rounded(mmHg);
  }

  public static double kilogramsToPounds(final double kg) {
    return kgToLb(kg);
  }

  public static double poundsToKilograms(final double lb) {
    return lbToKg(lb);
  }

  public static double centimetersToInches(final double cm) {
    return cmToInches(cm);
  }

  public static double centimetersToMeters(final double cm) {
    return cmToMeters(cm);
  }

  public static double metersToCentimeters(final double meters) {
    return meters * 100d;
  }

  public static int centimetersToFeet(final double cm) {
    return cmToFeet(cm);
  }

  public static int centimetersToRemainingInches(final double cm) {
    return inchesRemainderRounded(cm);
  }

  public static int centimetersToWholeMeters(final double cm) {
    return cmToMetersTruncated(cm);
  }

  public static int centimetersToRemainingCentimeters(final double cm) {
    return modulo100Rounded(cm);
  }

  public static int cmToWholeMeters(final double cm) {
    return cmToMetersTruncated(cm);
  }

  public static int cmToRemainingInches(final double cm) {
    return inchesRemainderRounded(cm);
  }

  public static double cmToRemainingInchesExact(final double cm) {
    return inchesRemainder(cm);
  }

  public static int cmToFeetLowerBound(final double cm) {
    return cmToFeetFloor(cm);
  }

  public static int cmToFeetUpperBound(final double cm) {
    return cmToFeetCeil(cm);
  }

  public static double feetAndInchesToCm(final int feet, final int inches) {
    return feetInchesToCm(feet, inches);
  }

  public static double feetAndInchesToMeters(final int feet, final int inches) {
    return feetInchesToMeters(feet, inches);
  }

  /**
   * Formats a decimal by the current locale with at most two fraction digits, half-up.
   *
   * @throws ParseException If rounding is unsuccessful.
   */
  public static String formatDecimal(Double value) throws ParseException {
    return formatDouble(value);
  }
}
