/*
 * Feeds the welcome pager from a looping adapter whose pages come from the screen provider.
 * WelcomeActivity calls updateScrollOffset on each scroll frame and onItemSelected on each page
 * change. Both map positions through wrapPosition and act on the views held for a page and its two
 * neighbours.
 */
package com.ralnoto.tracker.legacy.features.welcome;

import android.content.Context;

import com.ralnoto.tracker.legacy.utils.CommonUtils;

import java.util.List;

import app.core.AppSettings;

import app.screens.WelcomeScreenProvider;

import paging.LoopingPagerAdapter;

public class WelcomePagerAdapter extends LoopingPagerAdapter {

    public WelcomePagerAdapter(Context context) {
        // The page count is read once from the screen provider.
        this(context, WelcomeScreenProvider.getInstance().getScreenCount());
    }

    public WelcomePagerAdapter(Context context, int defaultPageCount) {
        super(context, defaultPageCount);
    }

    @Override
    public void onItemSelected(int index) {
        super.onItemSelected(index);
        // A page with no views stops here, after the base class has recorded the selection.
        if(CommonUtils.isNullOrEmptyCollection(getPages(getSelectedIndex()))) {
            return;
        }
        WelcomeScreenView firstView = (WelcomeScreenView) getPages(getSelectedIndex()).get(0);
        // The first view's top-left blue bar decides the neighbours. With the bar enabled, each
        // view on the previous and next page gets the opposite visibility; with it disabled, those
        // views and this first view are reset.
        boolean isFirstBlueBarVisible = firstView.getTopLeftBlueBarVisibility();
        if (!AppSettings.isBlueBarEnabled()) {
            firstView.reset();
        }
        for(WelcomeScreenView item : (List<WelcomeScreenView>)getPages(wrapPosition(index - 1))) {
            if (item != null) {

                if (AppSettings.isBlueBarEnabled()) {
                    item.setBlueBarVisibility(isFirstBlueBarVisible == false);

                } else {
                    item.reset();
                }
            }
        }
        for(WelcomeScreenView item : (List<WelcomeScreenView>) getPages(wrapPosition(index + 1))) {

            if (item != null) {

                if (AppSettings.isBlueBarEnabled()) {
                    item.setBlueBarVisibility(isFirstBlueBarVisible == false);

                } else {
                    item.reset();
                }
            }
        }
    }

    @Override
    protected WelcomeScreenView createPage(int index) {
        return WelcomeScreenProvider.getInstance().createScreen(getContext(), index);
    }

    public int getDefaultPageCount() {
        return WelcomeScreenProvider.getInstance().getScreenCount();
    }

    public void updateScrollOffset(int position, float offset, int offsetPixels) {
        // A zero offset means the pager has settled, so the previous, current and next pages all
        // get their resting transform. While scrolling, only the page at position (isLeft true)
        // and the next page (isLeft false) are updated. For example, position 2 at offset 0.4
        // transforms page 2 and page 3.
        if(offset == 0 && offsetPixels == 0) {
            for(WelcomeScreenView item : (List<WelcomeScreenView>) getPages(wrapPosition(position - 1))) {
                if(item == null) continue;
                item.applyTransform(offset, offsetPixels, false);
            }
            for(WelcomeScreenView item : (List<WelcomeScreenView>) getPages(wrapPosition(position))) {
                if(item == null) continue;
                item.applyTransform(offset, offsetPixels, true);
            }
            for(WelcomeScreenView item : (List<WelcomeScreenView>) getPages(wrapPosition(position + 1))) {
                if(item == null) continue;
                item.applyTransform(offset, offsetPixels, false);
            }
        } else {
            for(WelcomeScreenView item : (List<WelcomeScreenView>) getPages(wrapPosition(position))) {
                if(item == null) continue;
                item.applyTransform(offset, offsetPixels, true);
            }
            for(WelcomeScreenView item : (List<WelcomeScreenView>) getPages(wrapPosition(position + 1))) {
                if(item == null) continue;
                item.applyTransform(offset, offsetPixels, false);
            }
        }
    }
}
