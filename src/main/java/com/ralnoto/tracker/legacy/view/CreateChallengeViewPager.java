/*
 * ViewPager for a four-step flow with pages 0 to 3. Touch paging stays off until
 * setPagingEnabled(true). nextPage and previousPage move one page without animation and keep their
 * own page counter.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class CreateChallengeViewPager extends ViewPager {
    private List pages;
    private byte currentPage;
    private boolean pagingEnabled;


    public CreateChallengeViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pages = new ArrayList();
        this.currentPage = (byte) 0;
        this.setupPager();
    }

    private void setupPager() {
        // Keeps up to four pages on each side alive, so all four steps stay built while the user
        // moves between them.
        this.setOffscreenPageLimit(4);
    }

    public boolean isFirstPage() {
        return this.currentPage == 0;
    }

    public boolean isLastPage() {
        return this.currentPage == 3;
    }

    public void nextPage() {
        // On page 3 this does nothing; the counter is incremented before setCurrentItem reads it.
        if(this.currentPage < 3) {
            this.setCurrentItem(++this.currentPage, false);
        }

    }

    public void previousPage() {
        if(this.currentPage > 0) {
            this.setCurrentItem(--this.currentPage, false);
        }

    }

    public byte getCurrentPageNumber() {
        return this.currentPage;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With paging disabled, swipes are neither intercepted nor handled, so child views still
        // receive their touches.
        return this.pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.pagingEnabled && super.onTouchEvent(event);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }
}
