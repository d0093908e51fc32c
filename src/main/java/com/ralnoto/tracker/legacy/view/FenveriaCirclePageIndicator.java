package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.util.AttributeSet;

import com.viewpagerindicator.CirclePageIndicator;

/**
 * The page dots of the UI kit's pagers.
 */
public class FenveriaCirclePageIndicator extends CirclePageIndicator {

    public FenveriaCirclePageIndicator(Context context) {
        super(context);
    }

    public FenveriaCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Redraws the dots after the pager's page count changed.
     */
    public void refreshPages() {
        notifyDataSetChanged();
    }
}
