/*
 * Stand-in for timehop sticky-headers-recyclerview 0.4.3 (com.timehop.stickyheadersrecyclerview:library).
 * The aar on Maven Central is built on the old support-library RecyclerView, which this androidx
 * app cannot use; this is the same API on androidx, only the members the app calls.
 */
package com.timehop.stickyheadersrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose rows fall into sections. Rows with the same header id share one header; a
 * negative id means the row has no header.
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);

    int getItemCount();
}
