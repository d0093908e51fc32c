package app.pager;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * A pager adapter whose subclasses only create and destroy page views. The pages that currently
 * exist are kept by position, so getItem tells which page object is shown at a position (null
 * when that page is not instantiated).
 */
public abstract class SparseItemPagerAdapter extends PagerAdapter implements ItemProvider {

    private final SparseArray<Object> items = new SparseArray<>();

    /**
     * Builds the page at position, adds its view to container and returns the page object.
     */
    public abstract Object createView(ViewGroup container, int position);

    /**
     * Removes the page object's view from container.
     */
    public abstract void destroyView(ViewGroup container, int position, Object object);

    @NonNull
    @Override
    public final Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object item = createView(container, position);
        items.put(position, item);
        return item;
    }

    @Override
    public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        items.remove(position);
        destroyView(container, position, object);
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
}
