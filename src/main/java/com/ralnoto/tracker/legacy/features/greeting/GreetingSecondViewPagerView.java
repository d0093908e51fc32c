/*
 * The second greeting page has no logic of its own; it only names greeting_second_page as the
 * layout for GreetingPage to build.
 */
package com.ralnoto.tracker.legacy.features.greeting;

import android.content.Context;

import androidx.annotation.LayoutRes;

import app.core.MiscResourceIds;

public class GreetingSecondViewPagerView extends GreetingPage {

    public GreetingSecondViewPagerView(final Context context) {
        super(context);
    }

    @Override
    @LayoutRes
    protected int getLayoutResId() {
        return MiscResourceIds.greeting_second_page;
    }

}
