/*
 * Shows a list of navigation sections built from data items given to newInstance. Each item is
 * switched to its custom layout first. onCreateView has each item inflate its own view into the
 * LinearLayout root, and bindItem then copies the click listener, label and progress onto that
 * view. bindAllItems runs the same binding again for views already inflated, so callers can
 * refresh them after changing the items.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.holders.NavigationSectionDataItem;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.view.STTextProgressBar;

import java.util.ArrayList;
import java.util.Arrays;

import core.LayoutIds;
import core.ViewIds;

public class NavigationSectionsFragment extends Fragment {

    /**
     * Held only in memory and never put into the arguments; when null, onCreateView adds no
     * sections and bindAllItems returns at once.
     */
    ArrayList<NavigationSectionDataItem> items;

    /**
     * Return a new instance for this fragment class
     */
    public static NavigationSectionsFragment newInstance(
            NavigationSectionDataItem... navigationSectionDataItems) {
        NavigationSectionsFragment fragment = new NavigationSectionsFragment();

        // use custom layout inflaters
        for (NavigationSectionDataItem item : navigationSectionDataItems) {
            // Switched before any inflation, so the later inflateLayout call in onCreateView uses
            // the custom layout.
            item.useCustomLayout();
        }

        fragment.setItems(navigationSectionDataItems);

        return fragment;
    }

    private void setItems(NavigationSectionDataItem[] navigationSectionDataItems) {
        items = new ArrayList<NavigationSectionDataItem>();
        // Copies the varargs array into a new list, so later writes to the caller's array do not
        // change the sections.
        items.addAll(Arrays.asList(navigationSectionDataItems));
    }

    private void bindItem(NavigationSectionDataItem navigationSectionDataItem) {
        View view = navigationSectionDataItem.getRootView();
        // An item with no root view yet, that is, one not inflated, is skipped without error.
        if (view != null) {
            // Bind on click listeners
            View.OnClickListener onClickListener = navigationSectionDataItem.getClickListener();
            if (onClickListener != null) {
                view.setOnClickListener(onClickListener);
            }

            // Each section gets the label's resource id as its view id, which stays distinct only
            // while the labels differ.
            view.setId(navigationSectionDataItem.getLabelResId());
            TextView textView = view.findViewById(ViewIds.section_label);
            STTextProgressBar progressBar = view.findViewById(ViewIds.section_progress);

            textView.setText(navigationSectionDataItem.getLabelResId());
            // The maximum is set before the progress, so the progress is measured against the new
            // maximum.
            progressBar.setMax(navigationSectionDataItem.getMaxProgress());
            progressBar.setProgress(navigationSectionDataItem.getProgress());
            progressBar.setVisibility(navigationSectionDataItem.isProgressVisible() ? View.VISIBLE : View.GONE);
        }
    }

    public void bindAllItems() {
        if (items == null) {
            return;
        }
        for (NavigationSectionDataItem navigationSectionDataItem : items) {
            if (navigationSectionDataItem != null) {
                bindItem(navigationSectionDataItem);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(LayoutIds.fragment_navigation_sections, null);
        // The inflated root is cast to LinearLayout, so the section layout's root must be one.
        if (items != null) {
            LinearLayout layout = (LinearLayout) view;

            for (NavigationSectionDataItem navigationSectionDataItem : items) {
                if (navigationSectionDataItem != null) {
                    // Binding needs the root view that inflateLayout has just created, so it comes
                    // after inflation.
                    View gridItemView = navigationSectionDataItem.inflateLayout(inflater, layout);
                    bindItem(navigationSectionDataItem);

                    // Each section fills the width and has weight 1, so spare space is shared
                    // equally among sections.
                    layout.addView(
                            gridItemView, new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                } else {
                    // A null item is logged and skipped; the other sections are still added.
                    Logger2.logInfo("NullPointer exception: navigationSectionDataItem is null!");
                }
            }
        }

        return view;
    }


}
