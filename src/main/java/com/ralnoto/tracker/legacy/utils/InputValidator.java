/*
 * Static checks for user input: whole-string regular-expression matches for e-mail, names and free
 * text, and inclusive numeric range checks whose bounds come from the TrackingSettings returned by
 * ScreenSizeConfig.getInstance(). The range methods read the settings anew on each call, so
 * changed settings apply at once. The patterns are compiled once, when the class is initialized,
 * so the password length bounds are fixed at that moment and later setting changes do not reach
 * them. isInRangeOrSetError is the only method that also touches a view.
 */
package com.ralnoto.tracker.legacy.utils;

import android.widget.EditText;

import app.core.ResourceIds;
import app.core.TrackingSettings;
import app.screens.ScreenSizeConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Pattern;

public abstract class InputValidator {

    private static final Pattern EMAIL_PATTERN = Pattern.compile(
            "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+\\!\\#\\$\\&\\'\\*\\/\\=\\?\\^\\`\\{\\|\\}\\~]{1,256}" +
                    "\\@" +
                    "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
                    "(" +
                    "\\." +
                    "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
                    ")+"
    );

    // Upper and lower case letter plus a digit or a symbol; the length bounds come from the settings.
    private static final Pattern PASSWORD_PATTERN = Pattern.compile(
            "^" + "(?=.*?[A-Z])" + "(?=.*?[a-z])" + "((?=.*?[0-9])|(?=.*?[-!#$&'()*+,.:;<=>?@^_`{|}~\\/\"%\\\\\\[\\]])).{"
                    + ScreenSizeConfig.getInstance().getSleepHours() + "," + ScreenSizeConfig.getInstance().getBufferCapacity() + "}$");

    /**
     * One or more letters in any script, combining marks, digits, spaces and the listed
     * punctuation, including typographic apostrophes; the empty string fails.
     */
    private static final Pattern NAME_PATTERN = Pattern.compile("^[\\p{L}\\p{M}0-9 .,'`‘’-]+$");

    /**
     * Matches links such as "[Help](x)": group 1 is "Help" and group 2 is "(x)" with its
     * parentheses; the greedy .* runs to the last ')' before a line break.
     */
    public static final Pattern LINK_PATTERN = Pattern.compile("\\[([^\\[]+)\\](\\(.*\\))");

    /**
     * Accepts non-empty text that holds none of the listed symbols; a single '!' or '#' anywhere
     * rejects the whole string.
     */
    public static final Pattern VALID_TEXT_PATTERN = Pattern.compile("^[^!¡?÷?¿/=#$ˆ&*(){}|~<>;:\\^\\[\\]]+$");

    /**
     * Checks the inclusive age range. On failure with a non-null view it sets an error such as
     * "<valueOutOfRange text> 18 - 99" for bounds 18 and 99; the boolean is returned either way.
     */
    public static boolean isInRangeOrSetError(int p, EditText view) {
        boolean result;
        TrackingSettings config = ScreenSizeConfig.getInstance();
        if (p >= config.getMinAge() && p <= config.getMaxAgeLimit()) {
            result = true;
        } else {
            result = false;
        }
        if (view != null && !result) {
            view.setError(view.getContext().getString(ResourceIds.valueOutOfRange) + " " + config.getMinAge() + " - " + config.getMaxAgeLimit());
        }
        return result;
    }

    public static boolean isBpmInRange(double value) {
        return value >= ScreenSizeConfig.getInstance().getMinBpm() && value <= ScreenSizeConfig.getInstance().getTargetBpm();
    }

    public static boolean isValidUrl(String url) {
        try {
            new URL(url);
            return true;
        } catch (MalformedURLException e) {
            return false;
        }
    }

    /**
     * A null email throws NullPointerException from Pattern.matcher.
     */
    public static boolean isValidEmail(String email) {
        return EMAIL_PATTERN.matcher(email).matches();
    }

    public static boolean isStrideInRange(double value) {
        return value >= ScreenSizeConfig.getInstance().getStrideLength() && value <= ScreenSizeConfig.getInstance().getWeightKg();
    }

    public static boolean isSensorDelayInRange(double value) {
        return value >= ScreenSizeConfig.getInstance().getSensorDelay() && value <= ScreenSizeConfig.getInstance().getRatioMid();
    }

    public static boolean isValidName(String name) {
        return NAME_PATTERN.matcher(name).matches();
    }

    public static boolean isHeartRateInRange(double value) {
        return value >= ScreenSizeConfig.getInstance().getAgeLow() && value <= ScreenSizeConfig.getInstance().getMaxHeartRate();
    }

    public static boolean isRestingHeartRateInRange(double value) {
        return value >= ScreenSizeConfig.getInstance().getRestingHeartRate() && value <= ScreenSizeConfig.getInstance().getMaxBpm();
    }

    public static boolean isHeightInRange(double value) {
        return value >= ScreenSizeConfig.getInstance().getHeightCm() && value <= ScreenSizeConfig.getInstance().getHeightLimit();
    }

    public static boolean isCadenceInRange(double value) {
        return value >= ScreenSizeConfig.getInstance().getCadence() && value <= ScreenSizeConfig.getInstance().getHeightMaxCm();
    }

    // Health-entry range checks. The letter names are the ones the entry screens call; each
    // reads its inclusive bounds from the shared settings on every call.

    /** Diastolic blood pressure (mmHg). */
    public static boolean isInRangeB(double value) {
        TrackingSettings c = ScreenSizeConfig.getInstance();
        return value >= c.getMinDiastolic() && value <= c.getMaxDiastolic();
    }

    /** Fat mass in kg (the caller converts pounds first). */
    public static boolean isInRangeE(double value) {
        TrackingSettings c = ScreenSizeConfig.getInstance();
        return value >= c.getMinWeightKg() && value <= c.getWeightKg();
    }

    /** Body fat percentage, never converted. */
    public static boolean isInRangeF(double value) {
        TrackingSettings c = ScreenSizeConfig.getInstance();
        return value >= c.getMinBodyFat() && value <= c.getMaxBodyFat();
    }

    /** Measured (resting) heart rate in beats per minute. */
    public static boolean isInRangeH(double value) {
        TrackingSettings c = ScreenSizeConfig.getInstance();
        return value >= c.getMinHeartRate() && value <= c.getMaxHeartRate();
    }

    /** Systolic blood pressure (mmHg). */
    public static boolean isInRangeI(double value) {
        TrackingSettings c = ScreenSizeConfig.getInstance();
        return value >= c.getMinSystolic() && value <= c.getMaxSystolic();
    }

    /**
     * Waist in cm: the metric partner of the getHeightCmPx/getHeightLimitPx pair the imperial
     * branch of the caller uses.
     */
    public static boolean isInRangeJ(double value) {
        TrackingSettings c = ScreenSizeConfig.getInstance();
        return value >= c.getHeightCm() && value <= c.getHeightLimit();
    }

    /** Body weight in kg (the caller converts pounds first). */
    public static boolean isInRangeK(double value) {
        TrackingSettings c = ScreenSizeConfig.getInstance();
        return value >= c.getMinBodyWeightKg() && value <= c.getMaxBodyWeightKg();
    }
}
