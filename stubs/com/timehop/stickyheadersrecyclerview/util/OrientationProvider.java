/*
 * Stand-in for timehop sticky-headers-recyclerview 0.4.3 (com.timehop.stickyheadersrecyclerview:library).
 * The aar on Maven Central is built on the old support-library RecyclerView, which this androidx
 * app cannot use; this is a small working version on androidx, only the members the app calls.
 */
package com.timehop.stickyheadersrecyclerview.util;

import androidx.recyclerview.widget.RecyclerView;

/** Tells how a list lays out its rows. */
public interface OrientationProvider {

    int getOrientation(RecyclerView recyclerView);

    boolean isReverseLayout(RecyclerView recyclerView);
}
