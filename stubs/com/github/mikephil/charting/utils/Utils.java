// Part of the MPAndroidChart stand-in (com.github.mikephil.charting, JitPack-only, not served here): unit
// conversion used by the stand-in's components and renderers.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

public final class Utils {
    private Utils() {
    }

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
