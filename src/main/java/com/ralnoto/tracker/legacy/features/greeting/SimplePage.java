/*
 * Greeting page with no behaviour of its own beyond supplying the simple-page layout resource to
 * GreetingPage.
 */
package com.ralnoto.tracker.legacy.features.greeting;

import android.content.Context;

import androidx.annotation.LayoutRes;

import app.core.MiscResourceIds;

public class SimplePage extends GreetingPage {

    public SimplePage(Context context) {
        super(context);
    }

    @LayoutRes
    @Override
    protected int getLayoutResId() {
        return MiscResourceIds.greeting_simple_page;
    }
}
