/*
 * Hosts a two-tab pager, lifestyle and period, on top of TabbedFragment2. The adapter records each
 * live tab fragment by index in fragmentList as the pager creates or restores it. On resume, a
 * sticky CustomTimePeriod, if present, is removed from the bus and handed to the currently visible
 * tab only.
 */
package com.ralnoto.tracker.legacy.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import android.view.ViewGroup;

import app.core.ResourceIds;

import de.greenrobot.event.EventBus;

import com.ralnoto.tracker.legacy.model.CustomTimePeriod;

import java.util.ArrayList;
import java.util.List;

import refresh.Refreshable;

public class TrendsPagerFragment extends TabbedFragment2 {

    /**
     * Filled by the adapter's instantiateItem and indexed by tab position; slots can be null until
     * that tab is created.
     */
    private List<Refreshable> fragmentList;

    @Override
    protected int getTabCount() {
        return 2;
    }

    @Override
    protected PagerAdapter createPagerAdapter() {
        return new TabPagerAdapter(getChildFragmentManager());
    }

    @Override
    public void onResume() {
        super.onResume();

        CustomTimePeriod timePeriod = (CustomTimePeriod) EventBus.getDefault().getStickyEvent(CustomTimePeriod.class);
        if (timePeriod != null) {
            // Removes every sticky event on the default bus, not only the period, so the period is
            // handled once.
            EventBus.getDefault().removeAllStickyEvents();

            // The bounds and null checks cover tabs the pager has not created yet.
            int current = getViewPager().getCurrentItem();
            if (fragmentList != null && current < fragmentList.size() && fragmentList.get(current) != null) {
                fragmentList.get(current).onCustomPeriodSelected(timePeriod);
            }
        }
    }

    private class TabPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Fills the inherited arrays with the lifestyle tab at index 0 and the period tab at index
         * 1; getString requires the fragment to be attached when the adapter is built.
         */
        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            int index = 0;
            fragments[index] = new LifestyleFragment();
            tabTitles[index++] = getString(ResourceIds.lifestyle);

            fragments[index] = new PeriodFragment();
            tabTitles[index] = getString(ResourceIds.period);

        }

        @Override
        public int getCount() {
            return getTabCount();
        }

        @Override
        public Fragment getItem(int i) {
            return fragments[i];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (fragmentList == null) {
                fragmentList = new ArrayList<>();
            }
            // Pads with nulls until the position fits, e.g. position 1 on an empty list adds two
            // nulls, and the real fragment then replaces slot 1.
            while (fragmentList.size() <= position) {
                fragmentList.add(null);
            }
            // Each slot follows the tab index and holds the live fragment, including one the
            // pager restored.
            fragmentList.set(position, (Refreshable) item);
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
