package com.ralnoto.tracker.legacy.utils;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Tints and states of drawables.
 */
public final class DrawableUtils {

    private static final int[] STATE_CHECKED = {android.R.attr.state_checked};
    private static final int[] STATE_NONE = {};

    private DrawableUtils() {
    }

    /**
     * A tinted copy of the drawable; null for null.
     */
    public static Drawable tint(Context context, Drawable drawable, @ColorInt int color) {
        if (drawable == null) {
            return null;
        }
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    /**
     * Switches a two-state drawable (e.g. an edit/done icon) to its checked or normal state, and
     * runs its animation when it has one.
     */
    public static void toggleState(Drawable drawable, boolean checked) {
        if (drawable == null) {
            return;
        }
        drawable.setState(checked ? STATE_CHECKED : STATE_NONE);
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }
}
