package com.ralnoto.tracker.legacy.common;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.AttrRes;

/**
 * Styles of the current (branded) theme.
 */
public final class ThemeUtils {

    private ThemeUtils() {
    }

    /**
     * The style the theme gives the attribute; 0 when it gives none.
     */
    public static int resolveStyle(Context context, @AttrRes int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value.resourceId : 0;
    }
}
