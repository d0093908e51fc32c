package com.ralnoto.tracker.legacy.common;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

/**
 * Colors of the current (branded) theme.
 */
public final class ThemeColors {

    private ThemeColors() {
    }

    /**
     * The color the theme gives the attribute; transparent when it gives none.
     */
    @ColorInt
    public static int resolveColor(Context context, @AttrRes int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        if (value.resourceId != 0) {
            return ContextCompat.getColor(context, value.resourceId);
        }
        return value.data;
    }

    @ColorInt
    public static int getAccentColor(Context context) {
        return resolveColor(context, androidx.appcompat.R.attr.colorAccent);
    }
}
