package paging;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Pager adapter that loops over a fixed number of pages. The pages are laid out {@link #COPIES}
 * times side by side; every pager position maps to a page index through {@link #wrapPosition},
 * and {@link PageIndicatorHelper} keeps the pager on the middle copy, so the user can always swipe
 * on in both directions. One page index can therefore be shown by several views at once.
 */
public abstract class LoopingPagerAdapter extends PagerAdapter {

    public static final int COPIES = 3;

    private final Context context;
    private final int pageCount;
    private final SparseArray<List<View>> pages = new SparseArray<>();
    private int selectedIndex;

    protected LoopingPagerAdapter(Context context, int pageCount) {
        this.context = context;
        this.pageCount = pageCount;
    }

    /**
     * Builds the view of the page with the given index (0 until the page count).
     */
    protected abstract View createPage(int index);

    protected Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return pageCount * COPIES;
    }

    /**
     * The page index of a pager position; also brings index - 1 and index + 1 back into range.
     */
    public int wrapPosition(int position) {
        if (pageCount == 0) {
            return 0;
        }
        return Math.floorMod(position, pageCount);
    }

    /**
     * The pager position of the given page index on the middle copy.
     */
    public int getMiddlePosition(int index) {
        return pageCount * (COPIES / 2) + wrapPosition(index);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void onItemSelected(int index) {
        selectedIndex = wrapPosition(index);
    }

    /**
     * The views currently built for the page index (empty when none is).
     */
    public List<? extends View> getPages(int index) {
        List<View> views = pages.get(wrapPosition(index));
        return views == null ? Collections.<View>emptyList() : views;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int index = wrapPosition(position);
        View page = createPage(index);
        container.addView(page);
        List<View> views = pages.get(index);
        if (views == null) {
            views = new ArrayList<>();
            pages.put(index, views);
        }
        views.add(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View page = (View) object;
        container.removeView(page);
        List<View> views = pages.get(wrapPosition(position));
        if (views != null) {
            views.remove(page);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
