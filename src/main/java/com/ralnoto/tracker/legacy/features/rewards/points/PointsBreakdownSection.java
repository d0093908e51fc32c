package com.ralnoto.tracker.legacy.features.rewards.points;

import android.graphics.Typeface;
import android.view.View;

/**
 * The year section in legacy progress mode: the share of points reached in each of the four
 * categories (body, lifestyle, mind, coach), each a progress ring with a caption that opens the
 * category's details.
 */
class PointsBreakdownSection {

    private final RewardsPointsHolder holder;

    PointsBreakdownSection(View root) {
        holder = new RewardsPointsHolder(root);
    }

    /** Binds the taps of the captions and rings to the category details screens. */
    void initialize() {
        holder.bindClicks();
    }

    /**
     * The captions take the primary colour of the reward labels, in the regular font style.
     */
    void applyColors(int primaryColor, int secondaryColor) {
        holder.applyTextStyle(primaryColor, Typeface.NORMAL);
    }

    void setBodyPointsPct(int pct) {
        holder.setBodyProgress(pct);
    }

    void setLifestylePointsPct(int pct) {
        holder.setLifestyleProgress(pct);
    }

    void setMindPointsPct(int pct) {
        holder.setMindProgress(pct);
    }

    void setCoachPointsPct(int pct) {
        holder.setCoachProgress(pct);
    }
}
