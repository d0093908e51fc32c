/*
 * Stand-in for timehop sticky-headers-recyclerview 0.4.3 (com.timehop.stickyheadersrecyclerview:library).
 * The aar on Maven Central is built on the old support-library RecyclerView, which this androidx
 * app cannot use; this is a small working version on androidx, only the members the app calls.
 */
package com.timehop.stickyheadersrecyclerview.calculation;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/** Reads the margins of a view. */
public class DimensionCalculator {

    /** Puts the view's margins (0 when its layout params carry none) into margins. */
    public void initMargins(Rect margins, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            margins.set(marginParams.leftMargin, marginParams.topMargin,
                    marginParams.rightMargin, marginParams.bottomMargin);
        } else {
            margins.set(0, 0, 0, 0);
        }
    }
}
