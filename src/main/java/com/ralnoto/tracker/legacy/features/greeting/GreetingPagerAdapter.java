/*
 * Pager adapter for the seven greeting pages. It builds each page by position, keeps instantiated
 * pages in a list indexed by position, and forwards selection, save, detach and release calls to
 * them. setCurrentPosition deselects the old page before selecting the new one, which lets pages
 * hand the shared next button back and forth.
 */
package com.ralnoto.tracker.legacy.features.greeting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.ralnoto.tracker.legacy.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class GreetingPagerAdapter extends PagerAdapter {

    /**
     * Capacity matches the seven positions. Pages stay in this list after destroyItem removes
     * their views, so save, detach and release can still reach them.
     */
    private final List<GreetingPage> pages = new ArrayList<>(7);
    private final Context context;
    private int currentPosition;

    public GreetingPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Position fixes the page order, and getCount must agree with cases 0 through 6.
     */
    private GreetingPage createPage(int position) {
        switch (position) {
            case 0:
                return new GreetingFirstViewPagerView(context);
            case 1:
                return new GreetingThirdViewPagerView(context);
            case 2:
                return new SimplePage(context);
            case 3:
                return new ExercisePage(context);
            case 4:
                return new FeelingsSliderPage(context);
            case 5:
                return new DietPage(context);
            case 6:
                return new GreetingSecondViewPagerView(context);
            default:
                throw new IllegalArgumentException("Wrong position");

        }
    }

    @Override
    public int getCount() {
        return 7;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page is both the view added to the container and the key object returned by
        // instantiateItem.
        return view == o;
    }

    public int getPageCount() {
        return getCount();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int newPosition) {
        // The old page is deselected only if it is in range. The new position is stored only if
        // its page has been instantiated; otherwise currentPosition keeps its old value.
        if (currentPosition >= 0 && currentPosition < pages.size()) {
            CommonUtils.applyToView(pages.get(currentPosition), GreetingPage::onDeselected);
        }
        if (newPosition >= 0 && newPosition < pages.size()) {
            currentPosition = newPosition;
            pages.get(newPosition).onSelected();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GreetingPage page = createPage(position);
        container.addView(page);
        if (position >= 0 && position < 7) {
            // ArrayList.add(index) inserts and shifts later entries right, and it requires the
            // index not to exceed the current size.
            pages.add(position, page);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    public void releaseAll() {
        for (GreetingPage page : pages) {
            page.release();
        }
    }

    public void savePage(int position) {
        if (position >= 0 && position < pages.size()) {
            pages.get(position).save();
        }
    }

    public void detachPage(int position) {
        if (position >= 0 && position < pages.size()) {
            pages.get(position).detach();
        }
    }

}
