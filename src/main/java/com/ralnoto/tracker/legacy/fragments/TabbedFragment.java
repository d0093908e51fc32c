/*
 * Hosts four tabs in a ViewPager: body info, weight history, vitals and bloodwork. The arrays and
 * pager come from TabbedFragment2, and TabbedFragment2 builds the adapter through
 * createPagerAdapter. The initial tab comes from the "tab_index" argument. Whenever a page is
 * selected, only that page's child fragment keeps an options menu, and the activity menu is
 * rebuilt. The adapter keeps its fragment array pointing at the live instances, so that the menu
 * update affects the fragments that are actually shown.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.core.MiscResourceIds;
import app.core.ResourceIds;

public class TabbedFragment extends TabbedFragment2 implements ViewPager.OnPageChangeListener {

    public static Fragment newInstance(int tabIndex) {
        Fragment fragment = new TabbedFragment();
        Bundle args = new Bundle();
        args.putInt("tab_index", tabIndex);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fills indices 0 to 3 of the shared arrays, and these must stay in step with the count of 4
     * returned by getTabCount.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);

            fragments[0] = BodyInfoFragment.newInstance();
            tabTitles[0] = getString(ResourceIds.body_info_tab);
            fragments[1] = new WeightHistoryFragment();
            tabTitles[1] = getString(ResourceIds.weight_history_tab);
            fragments[2] = new VitalsFragment();
            tabTitles[2] = getString(ResourceIds.vitals_tab);
            fragments[3] = new BloodworkListFragment();
            tabTitles[3] = getString(ResourceIds.bloodwork_tab);
        }

        @Override
        public int getCount() {
            return getTabCount();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        /**
         * FragmentPagerAdapter may return a fragment that the FragmentManager restored instead of
         * calling getItem, so the array is repointed to that live instance.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    /**
     * Only added fragments are touched; for position 2 the vitals fragment gets an options menu
     * and the other added tabs lose theirs.
     */
    private void updateOptionsMenu(int position) {
        int count = pagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            Fragment fragment = ((FragmentPagerAdapter) pagerAdapter).getItem(i);
            if (fragment.isAdded()) {
                fragment.setHasOptionsMenu(i == position);
            }
        }

        getActivity().invalidateOptionsMenu();
    }

    @Override protected int getContentLayoutId() {
        return MiscResourceIds.fragment_tabs;
    }

    @Override protected int getTabCount() {
        return 4;
    }

    @Override protected PagerAdapter createPagerAdapter() {
        return new TabPagerAdapter(getChildFragmentManager());
    }

    /**
     * Lets callers reapply the menu rule to the currently shown page.
     */
    public void refreshOptionsMenu() {
        updateOptionsMenu(viewPager.getCurrentItem());
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // ignore
    }

    @Override public void onPageSelected(int position) {
        updateOptionsMenu(position);
    }

    @Override public void onPageScrollStateChanged(int state) {
    }

    /**
     * The fragment must come from newInstance, and the host activity must be an AppCompatActivity
     * for the action bar title to be set.
     */
    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager.addOnPageChangeListener(this);

        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalStateException("Fragment must be created with getInstance method");
        }
        viewPager.setCurrentItem(args.getInt("tab_index"));
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(ResourceIds.tabs_screen_title);
        }
    }
}
