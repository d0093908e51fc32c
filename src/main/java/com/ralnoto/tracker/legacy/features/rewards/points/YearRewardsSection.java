package com.ralnoto.tracker.legacy.features.rewards.points;

import android.view.View;

/**
 * The year section as a list of the year's section tiles (headings and deep-link actions).
 */
class YearRewardsSection {

    private final PointsSectionList sectionList;

    YearRewardsSection(View root) {
        sectionList = new PointsSectionList(root);
    }

    /** Starts loading the year's tiles into the list. */
    void initialize() {
        sectionList.loadSections();
    }

    /** Stops the pending loads and deep-link look-ups; call when the view goes away. */
    void release() {
        sectionList.clear();
    }
}
