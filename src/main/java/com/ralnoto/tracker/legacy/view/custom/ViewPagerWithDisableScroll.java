/*
 * A ViewPager whose swipe paging can be switched off at runtime. While disabled, both the
 * intercept and touch handlers return false, so the pager neither steals nor consumes drags.
 */
package com.ralnoto.tracker.legacy.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class ViewPagerWithDisableScroll extends ViewPager {
    private boolean scrollEnabled = true;

    public ViewPagerWithDisableScroll(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The short-circuit skips super entirely while disabled, so the pager's drag tracking sees
        // none of these events.
        return scrollEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scrollEnabled && super.onTouchEvent(event);
    }

    public void setScrollDisabled(boolean scrollDisabled) {
        // The flag is stored inverted: passing true disables scrolling.
        scrollEnabled = !scrollDisabled;
    }
}
