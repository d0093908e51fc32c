/*
 * Static view helpers: darkening a color, reading theme attributes, building a scale pulse
 * animation and sending accessibility announcements. The theme readers resolve against the given
 * context's theme, so results follow that context's theme.
 */
package app.ui;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

public abstract class ViewUtils {
    // darkens the color by a certain factor
    public static int darkenColor(int color) {
        int darkenFactor = 80;
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only the HSV value is scaled by 0.8 while hue and saturation stay the same; for example,
        // white (value 1.0) becomes a light gray at 0.8.
        hsv[2] *= darkenFactor/100f;
        color = Color.HSVToColor(hsv);
        return color;
    }

    public static int getAccentColor(Context context) {
        TypedValue value = new TypedValue();
        // Passing true resolves references, so a theme attribute that points to a color resource
        // yields the final color value in data.
        context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true);
        return value.data;
    }

    public static ObjectAnimator createPulseAnimator(View view, float scaleIn, float scaleOut) {
        Keyframe k1 = Keyframe.ofFloat(0, 1);
        Keyframe k2 = Keyframe.ofFloat(0.275f, scaleIn);
        Keyframe k3 = Keyframe.ofFloat(0.69f, scaleOut);
        // Over 544 ms the view scales from 1 to scaleIn at 27.5% (about 150 ms), then to scaleOut
        // at 69% (about 375 ms), and back to 1, on both axes alike.
        Keyframe k4 = Keyframe.ofFloat(1, 1);

        PropertyValuesHolder holderX = PropertyValuesHolder.ofKeyframe("scaleX", k1, k2, k3, k4);
        PropertyValuesHolder holderY = PropertyValuesHolder.ofKeyframe("scaleY", k1, k2, k3, k4);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, holderX, holderY);
        animator.setDuration(544);
        return animator;
    }

    public static boolean isFlagEnabled(Context context, boolean defvalue) {
        // Gives back defvalue when the theme does not set the attribute.
        return readBooleanStyle(context, BooleanAttrs.booleanFlagAttr, defvalue);
    }

    public static boolean isAccessibilityAvailable() {
        return true;
    }

    private static boolean readBooleanStyle(Context context, int attr, boolean defvalue) {
        TypedArray style = context.getTheme().obtainStyledAttributes(new int[] {attr});
        try {
            return style.getBoolean(0, defvalue);
        } finally {
            // recycle returns the array to the framework's pool, and finally runs it even if
            // getBoolean throws.
            style.recycle();
        }
    }

    public static void announce(View view, CharSequence text) {
        if(isAccessibilityAvailable()) {
            // A null view or null text is ignored instead of being passed to the framework.
            if (view != null && text != null) {
                view.announceForAccessibility(text);
            }
        }
    }
}
