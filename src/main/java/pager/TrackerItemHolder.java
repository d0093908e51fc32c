package pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * A pager adapter over pageCount pages built by createPage. With more than one page it loops: the
 * pager holds a copy of the last page before the first and a copy of the first page after the
 * last, so position 1 is page 0; PageIndicatorHelper moves the pager from a copy to the page it
 * copies once a swipe has settled.
 */
public abstract class TrackerItemHolder extends PagerAdapter {

    private final Context context;
    private final int pageCount;

    protected TrackerItemHolder(Context context, int pageCount) {
        this.context = context;
        this.pageCount = pageCount;
    }

    /** Builds the view of page pageIndex (0 to pageCount - 1). */
    protected abstract View createPage(int pageIndex);

    protected Context getContext() {
        return context;
    }

    /** Whether the pager positions include the two copies at the ends. */
    public boolean isLooping() {
        return pageCount > 1;
    }

    /** The page shown at a pager position. */
    public int toPageIndex(int position) {
        if (!isLooping()) {
            return position;
        }
        return (position - 1 + pageCount) % pageCount;
    }

    @Override
    public int getCount() {
        return isLooping() ? pageCount + 2 : pageCount;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = createPage(toPageIndex(position));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
