package com.ralnoto.tracker.legacy.common;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorRes;

/**
 * Colors of the current (branded) theme.
 */
public final class ThemeColors {

    private ThemeColors() {
    }

    /**
     * The color resource the theme gives the attribute (callers tint with it, e.g.
     * FenveriaImageView.setImageTint); the app's default color when the theme gives none.
     */
    @ColorRes
    public static int resolveColor(Context context, @AttrRes int attr) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true) && value.resourceId != 0) {
            return value.resourceId;
        }
        return app.core.ColorIds.defaultColor;
    }

    @ColorRes
    public static int getAccentColor(Context context) {
        return resolveColor(context, androidx.appcompat.R.attr.colorAccent);
    }
}
