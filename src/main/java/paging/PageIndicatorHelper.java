package paging;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Page-change listener of a pager with a {@link LoopingPagerAdapter}: puts the pager on the middle
 * copy of the pages, moves it back there (without animation, to the same page) whenever a swipe
 * settles on an outer copy, and hands every event on to the listener that was set.
 */
public class PageIndicatorHelper implements ViewPager.OnPageChangeListener {

    private ViewPager pager;
    private ViewPager.OnPageChangeListener listener;

    public PageIndicatorHelper(ViewPager pager) {
        this.pager = pager;
        LoopingPagerAdapter adapter = loopingAdapter();
        if (adapter != null) {
            pager.setCurrentItem(adapter.getMiddlePosition(adapter.getSelectedIndex()), false);
        }
    }

    public void setListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Detaches from the pager and drops the listener; called when the screen goes away.
     */
    public void release() {
        if (pager != null) {
            pager.removeOnPageChangeListener(this);
        }
        pager = null;
        listener = null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            recenter();
        }
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    private void recenter() {
        LoopingPagerAdapter adapter = loopingAdapter();
        if (adapter == null) {
            return;
        }
        int current = pager.getCurrentItem();
        int middle = adapter.getMiddlePosition(current);
        if (current != middle) {
            pager.setCurrentItem(middle, false);
        }
    }

    private LoopingPagerAdapter loopingAdapter() {
        if (pager == null) {
            return null;
        }
        PagerAdapter adapter = pager.getAdapter();
        return adapter instanceof LoopingPagerAdapter ? (LoopingPagerAdapter) adapter : null;
    }
}
