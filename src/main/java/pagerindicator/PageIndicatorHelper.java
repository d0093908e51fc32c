package pagerindicator;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import pager.TrackerItemHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Page change listener of a pager whose adapter loops (pager.TrackerItemHolder): once a swipe has
 * settled on one of the copies at the ends, it moves the pager, without animation, to the page
 * that the copy shows. Every page event is passed on to the listeners added.
 */
public class PageIndicatorHelper implements ViewPager.OnPageChangeListener {

    private final ViewPager pager;
    private final List<ViewPager.OnPageChangeListener> listeners = new ArrayList<>();

    public PageIndicatorHelper(ViewPager pager) {
        this.pager = pager;
    }

    public void addListener(ViewPager.OnPageChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        for (ViewPager.OnPageChangeListener listener : listeners) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        for (ViewPager.OnPageChangeListener listener : listeners) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            PagerAdapter adapter = pager.getAdapter();
            if (adapter instanceof TrackerItemHolder && ((TrackerItemHolder) adapter).isLooping()) {
                int count = adapter.getCount();
                int current = pager.getCurrentItem();
                if (current == 0) {
                    pager.setCurrentItem(count - 2, false);
                } else if (current == count - 1) {
                    pager.setCurrentItem(1, false);
                }
            }
        }
        for (ViewPager.OnPageChangeListener listener : listeners) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
