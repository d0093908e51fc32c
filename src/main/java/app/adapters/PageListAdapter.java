/*
 * Serves a list of prebuilt chart card views to a ViewPager, using each view itself as the page
 * key.
 */
package app.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralnoto.tracker.legacy.view.ChartCardView;

import java.util.ArrayList;
import java.util.List;

public class PageListAdapter extends PagerAdapter {
    Context context;
    protected List<ChartCardView> pages = new ArrayList<>();

    public PageListAdapter(Context context) {
        this.context = context;
    }

    /**
     * addPage and removePage change only the list; the pager sees the new count once
     * notifyDataSetChanged is called.
     */
    public void addPage(ChartCardView page) {
        this.pages.add(page);
    }

    public void removePage(ChartCardView page) {
        this.pages.remove(page);
    }

    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    public int getCount() {
        return this.pages.size();
    }

    public int getItemPosition(Object object) {
        int index = this.pages.indexOf(object);
        // -2 is POSITION_NONE: the page is no longer in the list
        if (index == -1) {
            return -2;
        }
        return index;
    }

    public Object instantiateItem(ViewGroup container, int position) {
        ChartCardView page = this.pages.get(position);
        ((ViewPager) container).addView(page, 0);
        return page;
    }

    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public Parcelable saveState() {
        // Returning null means the pager saves no adapter state.
        return null;
    }
}
