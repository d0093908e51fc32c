/*
 * Stand-in for timehop sticky-headers-recyclerview 0.4.3 (com.timehop.stickyheadersrecyclerview:library).
 * The aar on Maven Central is built on the old support-library RecyclerView, which this androidx
 * app cannot use; this is a small working version on androidx, only the members the app calls.
 */
package com.timehop.stickyheadersrecyclerview.caching;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Gives the header view of a row, built and laid out. */
public interface HeaderProvider {

    View getHeader(RecyclerView parent, int position);
}
