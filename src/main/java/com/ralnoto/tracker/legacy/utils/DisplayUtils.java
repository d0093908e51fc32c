/*
 * Formats measurement values into TextViews, converts between dp and pixels, joins strings in
 * locale order and reads resource ids out of themes. Most of it is static helpers; an instance
 * takes the display metrics once, at construction, for getScreenWidth, toDp and toPixels. The
 * setFormatted* and setPlainText* methods all end in a shared check: the view is written only when
 * the value differs from a "previous" value. The NotDefault variants pass the mutable static
 * defaultValue as that previous value.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.widget.TextView;

import app.core.AppSettings;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.model.MeasureUnit;

public class DisplayUtils {
    /**
     * Public and non-final, so changing it changes which value the NotDefault methods skip for
     * every caller.
     */
    public static double defaultValue = 0;
    private final int screenWidth;
    private final int screenHeight;
    private final float densityDpi;

    private Context context;

    /**
     * Metrics are read once here, so the cached width, height and density keep their
     * construction-time values even if the display configuration later changes.
     */
    public DisplayUtils(Context context) {
        this.context = context;
        this.densityDpi = this.context.getResources().getDisplayMetrics().densityDpi;
        this.screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;
    }


    /**
     * Scales by the float density and truncates toward zero, for example 3 dp at density 1.5 gives
     * 4.5 and then 4. When resources or their metrics are null, dp is returned unscaled.
     */
    public static long dpToPixels(Context context, int dp) {
        Resources r = context.getResources();
        if (r != null && r.getDisplayMetrics() != null) {
            return (int) (dp * r.getDisplayMetrics().density);
        }
        return dp;
    }

    /**
     * An empty or null side returns the other side unchanged, with no space added, so two empty
     * inputs return the second one. For an Asian locale the order is swapped, so ("a", "b") gives
     * "b a".
     */
    public static String joinWithSpace(final String one, final String two) {
        if (TextUtils.isEmpty(one)) {
            return two;
        } else if (TextUtils.isEmpty(two)) {
            return one;
        } else {
            if (AppSettings.isAsianLocale()) {
                return two + " " + one;
            } else {
                return one + " " + two;
            }
        }
    }

    /**
     * Reads a single attribute from the given style resource and falls back to defaultId when the
     * style does not set it. The TypedArray is recycled before returning, so it is not used
     * afterwards.
     */
    public static int getThemeResourceId(ContextWrapper context, int themeId, int attr, int defaultId) {
        TypedArray a = context.getTheme().obtainStyledAttributes(themeId, new int[]{attr});
        int resId = a.getResourceId(0, defaultId);
        a.recycle();
        return resId;
    }

    /**
     * BrandingHelper first resolves brandedThemeRes to a theme id in the current branding, and
     * that theme is then searched for attr.
     */
    public static int resolveThemeResourceId(Context context, int brandedThemeRes, int attr, int defaultId) {
        ContextWrapper wrapper = new ContextWrapper(context);
        int brandedThemeId = BrandingHelper.getAttrResId(context, brandedThemeRes);
        return getThemeResourceId(wrapper, brandedThemeId, attr, defaultId);
    }


    /**
     * ASCENT, DESCENT and ELEVATION all go through formatHoursMinutes. Any unit not listed leaves
     * valueString empty, which clears the view's text.
     */
    public static void setFormattedValue(TextView view, double value, MeasureUnit measureUnit) {
        String valueString = "";
        switch (measureUnit) {
            case DISTANCE:
                valueString = MeasureFormatter.formatDistanceWithUnit(value);
                break;

            case ASCENT:
            case DESCENT:
            case ELEVATION:
                valueString = MeasureFormatter.formatHoursMinutes(value, view.getContext().getResources());
                break;

            case SPEED:
                valueString = MeasureFormatter.formatSpeed(value);
                break;
        }
        view.setText(valueString);
    }

    public static void setFormattedValueIfChanged(TextView view, double value, double previous, MeasureUnit measureUnit) {
        // Double.compare treats NaN as equal to NaN but 0.0 as different from -0.0, so -0.0
        // against a previous 0.0 still rewrites the text.
        if(Double.compare(value, previous) != 0) {
            setFormattedValue(view, value, measureUnit);
        }
    }

    /**
     * With defaultValue at 0, a value of 0 leaves whatever text the view already shows.
     */
    public static void setFormattedValueIfNotDefault(TextView view, double value, MeasureUnit measureUnit){
        setFormattedValueIfChanged(view, value, defaultValue, measureUnit);
    }

    public static void setPlainTextIfNotDefault(TextView view, double value) {
        setPlainTextIfChanged(view, value, defaultValue);
    }

    public static void setPlainTextIfChanged(TextView view, double value, double previous) {
        if(Double.compare(value, previous) != 0) {
            view.setText(MeasureFormatter.formatAmount(value, view.getContext().getResources()));
        }
    }


    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * densityDpi / 160 is the scale factor, so at 480 dpi the factor is 3 and toDp(300) returns
     * 100, rounded to the nearest int.
     */
    public int toDp(float pixels) {
        return Math.round(pixels / (densityDpi / 160f));
    }

    /**
     * Same factor as toDp but with no rounding: at 480 dpi toPixels(10) gives 30.0.
     */
    public float toPixels(float dp) {
        return dp * (densityDpi / 160f);
    }

}
