package com.ralnoto.tracker.legacy.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;

import com.ralnoto.tracker.legacy.view.SlidingTabLayout;

/**
 * Hosts two pages in a ViewPager with sliding tabs: a track workout page and a workouts list. The
 * track workout page is kept in workoutSummary, which is taken from the child fragment manager
 * after recreation, otherwise built from the WORKOUT_ACTIVITY_KEY argument when present, and is
 * created in onViewCreated before the pager adapter reads it. Activity results with result code -1
 * and request code 1 are forwarded to that page.
 */
public class WorkoutTabsFragment extends Fragment {

    /**
     * Both arrays are filled when the adapter is constructed, so workoutSummary must already be
     * assigned at that point.
     */
    private class TabsPagerAdapter extends FragmentStatePagerAdapter {
        private int[] titleIds = {ResourceIds.track_workout_tab, ResourceIds.workouts_tab};
        private Fragment[] pages = {WorkoutTabsFragment.this.workoutSummary, WorkoutsFragment.newInstance()};

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same fragment instances each time instead of creating new ones.
            return this.pages[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return WorkoutTabsFragment.this.getString(titleIds[position]);
        }
    }

    private TrackWorkoutFragment workoutSummary;

    public static WorkoutTabsFragment newInstance(String activityKey) {
        Bundle arg = new Bundle();
        WorkoutTabsFragment fragment = new WorkoutTabsFragment();
        arg.putString("WORKOUT_ACTIVITY_KEY", activityKey);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; only results for request code 1 are passed on to the track
        // workout page.
        if (resultCode == -1 && requestCode == 1) {
            this.workoutSummary.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(MiscResourceIds.fragment_workout_tabs, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        String workoutKey = null;
        if (getArguments() != null) {
            workoutKey = getArguments().getString("WORKOUT_ACTIVITY_KEY");
        }
        TrackWorkoutFragment restored = null;
        if (savedInstanceState != null) {
            // After recreation the child manager already holds a restored TrackWorkoutFragment;
            // reusing it avoids a second copy, and if several are found the last one wins.
            for (Fragment f : getChildFragmentManager().getFragments()) {
                if (f instanceof TrackWorkoutFragment) {
                    restored = (TrackWorkoutFragment) f;
                }
            }
        }
        if (restored != null) {
            this.workoutSummary = restored;
        } else if (workoutKey != null) {
            this.workoutSummary = TrackWorkoutFragment.newInstance(workoutKey);
        } else {
            this.workoutSummary = new TrackWorkoutFragment();
        }
        ViewPager tabPager = view.findViewById(ResourceIds2.tab_pager);
        tabPager.setAdapter(new TabsPagerAdapter(getChildFragmentManager()));
        ((SlidingTabLayout) view.findViewById(ResourceIds2.sliding_tabs)).setViewPager(tabPager);
        // A limit of 2 covers both pages, so neither page's view is destroyed when the other tab
        // is shown.
        tabPager.setOffscreenPageLimit(2);
    }
}
