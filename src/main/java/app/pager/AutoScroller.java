package app.pager;

import android.os.Handler;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

/**
 * Turns the pages of a looping carousel on a timer. The pager holds the real pages between two
 * copies: a copy of the last page at index 0 and a copy of the first page after the last real one.
 * Landing on a copy jumps, without animation, to the real page it copies, so the carousel loops.
 * A drag by the user pauses the timer until the pager settles.
 */
public class AutoScroller implements ViewPager.OnPageChangeListener {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int delay;
    private ViewPager viewPager;
    private int realCount;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            if (viewPager != null && realCount > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                handler.postDelayed(this, delay);
            }
        }
    };

    /**
     * @param viewPager the pager whose pages are turned
     * @param delay     milliseconds each page stays before the next one
     */
    public AutoScroller(ViewPager viewPager, int delay) {
        this.viewPager = viewPager;
        this.delay = delay;
    }

    /**
     * Starts turning the pages of viewPager. realCount is the number of real pages (the pager
     * count without the two copies); with fewer than two pages nothing loops and no timer runs.
     * screenWidth is not needed here: the pager measures its pages itself.
     */
    public void attach(ViewPager viewPager, int realCount, int screenWidth) {
        stop();
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        this.realCount = realCount;
        viewPager.addOnPageChangeListener(this);

        if (realCount > 1) {
            // Opens on the first real page, past the copy of the last one.
            if (viewPager.getCurrentItem() == 0) {
                viewPager.setCurrentItem(1, false);
            }
            start();
        }
    }

    /**
     * Stops the timer; attach starts it again.
     */
    public void stop() {
        handler.removeCallbacks(advance);
    }

    private void start() {
        handler.removeCallbacks(advance);
        if (delay > 0) {
            handler.postDelayed(advance, delay);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            stop();
        } else if (state == ViewPager.SCROLL_STATE_IDLE && realCount > 1) {
            int current = viewPager.getCurrentItem();
            if (current == 0) {
                viewPager.setCurrentItem(realCount, false);
            } else if (current == realCount + 1) {
                viewPager.setCurrentItem(1, false);
            }
            start();
        }
    }
}
