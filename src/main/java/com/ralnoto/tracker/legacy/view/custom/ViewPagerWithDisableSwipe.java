/*
 * A ViewPager whose swipe paging is fixed by the swipeEnabled XML attribute, read once in the
 * constructor and defaulting to true. No setter exists, so the setting lasts for the view's
 * lifetime.
 */
package com.ralnoto.tracker.legacy.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import app.core.StyleableIds;

public class ViewPagerWithDisableSwipe extends ViewPager {
    private boolean swipeEnabled;

    public ViewPagerWithDisableSwipe(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);

        // No default style attribute or resource is given, so only the XML attributes and theme
        // supply swipeEnabled.
        final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, StyleableIds.ViewPagerWithDisableSwipe);
        try {
            swipeEnabled = styledAttributes.getBoolean(StyleableIds.ViewPagerWithDisableSwipe_swipeEnabled, true);
        } finally {
            // The finally block recycles the TypedArray even if reading the attribute throws.
            styledAttributes.recycle();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false while disabled leaves touches to the children and keeps the pager from
        // starting a drag.
        return swipeEnabled &&super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeEnabled && super.onTouchEvent(event);
    }
}
