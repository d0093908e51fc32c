package com.ralnoto.tracker.legacy.features.welcome;

import android.content.Context;

/**
 * Builds the welcome page for a pager position; the three page designs follow one another round
 * the loop.
 */
public final class WelcomeScreenRenderer {

    private WelcomeScreenRenderer() {
    }

    public static WelcomeScreenView createView(Context context, int page) {
        switch (Math.floorMod(page, 3)) {
            case 0:
                return new WelcomePageFirst(context);
            case 1:
                return new WelcomePageSecond(context);
            default:
                return new WelcomePageThird(context);
        }
    }
}
