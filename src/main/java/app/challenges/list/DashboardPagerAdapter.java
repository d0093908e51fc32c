/*
 * Pager adapter that builds five DashboardView pages. Each page is given a content type by
 * position, the shared height listener and a callback that can disable the pager's scrolling. The
 * page view itself is returned as the page key, which isViewFromObject matches by equality and
 * destroyView removes from the container. refreshPage and setPageEditing reach the object kept for
 * a position through getItem and act only when it is a DashboardView.
 */
package app.challenges.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralnoto.tracker.legacy.network.service.UserDataCache;

import io.reactivex.functions.Consumer;

import app.core.ResourceIds;

import app.pager.SparseItemPagerAdapter;
import app.pager.ViewCallback;

public class DashboardPagerAdapter extends SparseItemPagerAdapter {

    private final Context context;
    private final Consumer disableScrollCallback;
    private ViewCallback heightListener;

    public DashboardPagerAdapter(Context context, Consumer disableScrollCallback, ViewCallback heightListener) {
        this.context = context;
        this.disableScrollCallback = disableScrollCallback;
        this.heightListener = heightListener;
    }

    @Override
    public void destroyView(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object createView(ViewGroup container, int position) {
        DashboardView view = new DashboardView(container.getContext());
        view.setAdapterType(getAdapterType(position));
        view.setOnHeightChangeListener(heightListener);
        container.addView(view);
        view.setDisableViewPagerScrollCallback(disableScrollCallback);
        return view;
    }

    /**
     * Pages 0 and 3 show challenges, 1 and 4 today, and 2 goals; any other position falls back to
     * today.
     */
    public DashboardView.AdapterType getAdapterType(int position) {
        switch (position) {
            case 0: return DashboardView.AdapterType.CHALLENGES;
            case 1: return DashboardView.AdapterType.TODAY;
            case 2: return DashboardView.AdapterType.GOALS;
            case 3: return DashboardView.AdapterType.CHALLENGES;
            case 4: return DashboardView.AdapterType.TODAY;
            default: return DashboardView.AdapterType.TODAY;
        }
    }

    public void refreshPage(int position) {
        Object adapter = getItem(position);
        if (adapter instanceof DashboardView) {
            ((DashboardView) adapter).refreshAdapter();
        }
    }

    public void setPageEditing(int position, boolean editing) {
        // Cached user data is cleared even when no view exists for the position.
        UserDataCache.INSTANCE.clearCache();

        Object adapter = getItem(position);
        if (adapter instanceof DashboardView) {
            ((DashboardView) adapter).setAdapterEditMode(editing);
        }
    }

    @Override
    public int getCount() {
        return 5;
    }

    @Override
    public boolean isViewFromObject(View view, Object item) {
        return view.equals(item);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0: return "";
            case 1: return context.getString(ResourceIds.page_today);
            case 2: return context.getString(ResourceIds.page_goals);
            case 3: return context.getString(ResourceIds.page_challenges);
            case 4: return "";
            default: return "";
        }
    }
}
