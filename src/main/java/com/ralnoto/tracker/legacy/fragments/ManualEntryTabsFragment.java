/*
 * Hosts two pages in a ViewPager with sliding tabs: a manual entry page at index 0 and a sensor
 * page at index 1. The pager adapter caches both page fragments in fields, including pages
 * restored from saved state. FragmentTracker keeps weak references to pages that implement
 * ImageSourceListener.DataListener, so canNavigateAway can ask each page whether it is complete.
 * Permission results are recorded in settings and then forwarded to the manual entry page.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.core.MiscResourceIds;
import app.core.ResourceIds2;
import app.core.StringResources;
import app.core.TrackerApplication;

import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PermissionUtils;
import com.ralnoto.tracker.legacy.view.SlidingTabLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import media.ImageSourceListener;

public class ManualEntryTabsFragment extends Fragment {

    /**
     * This field is static, so every instance shares it. onViewCreated resets it to 2, and it also
     * sets the initial capacity of the tracker's list.
     */
    private static int tabCount=2;

    private String[] tabTitles;

    private ViewPager viewPager;

    private WorkoutManualEntryFragment manualEntryFragment;

    private WorkoutManualFragment sensorFragment;

    private FragmentTracker fragmentTracker = new FragmentTracker();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(MiscResourceIds.fragment_manual_entry_tabs, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        
        tabCount = 2; 
        viewPager = (ViewPager) v.findViewById(ResourceIds2.view_pager);
        viewPager.setAdapter(new ManualEntryPagerAdapter(getChildFragmentManager()));

        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) v.findViewById(ResourceIds2.sliding_tabs);

        
        // getPageTitle indexes this array, so it has to be filled before any tab title is
        // requested.
        tabTitles = new String[]{getString(StringResources.manual_entry_tab_title), getString(StringResources.workout_tab_title)};

        slidingTabLayout.setViewPager(viewPager);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {
        // The pending flag is cleared and a camera denial is recorded before any check, whatever
        // the grant results hold. The result is forwarded only when requestCameraAccess returns
        // true and the manual entry page has been created.
        TrackerApplication.getInstance2().getSettings().setPermissionRequestPending(false);
        PermissionUtils.recordCameraDenied(getActivity());

        
        if(PermissionUtils.requestCameraAccess(getActivity()) && (manualEntryFragment != null)) {
            manualEntryFragment.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    /**
     * findUnfinishedPage returns false when it finds an incomplete page, so true here means every
     * tracked page reports complete, or none is tracked.
     */
    public boolean canNavigateAway() {
        return fragmentTracker.findUnfinishedPage();
    }

    public void setManualEntryEditable(boolean editable) {
        // manualEntryFragment is set only once page 0 has been created, so calling this earlier
        // throws a NullPointerException.
        manualEntryFragment.setLocationChecked(editable);
    }

    public void refreshSensorPage() {
        if(sensorFragment != null) {
            sensorFragment.refreshSections();
        }
    }

    class FragmentTracker {

        /**
         * Weak references keep the tracker from holding pages alive. A cleared reference reads as
         * null and is skipped when the list is scanned.
         */
        List trackedFragments = new ArrayList(tabCount);

        /**
         * Fragments that are not DataListener instances are returned without being tracked. Any
         * exception is logged and the fragment is still returned.
         */
        Fragment trackFragment(Fragment fragment, int index) {
            try {
                if (fragment instanceof ImageSourceListener.DataListener) {
                    // Pads with empty references up to the index, then replaces the entry at that
                    // position, so a page tracked again keeps a single entry.
                    while (trackedFragments.size() <= index) {
                        trackedFragments.add(new WeakReference(null));
                    }
                    trackedFragments.set(index, new WeakReference((ImageSourceListener.DataListener) fragment));
                }
            }catch (Throwable t){
                Logger2.logException(t);
            }
            return fragment;
        }

        /**
         * Pages are scanned in index order. The first incomplete one is selected in the pager and
         * false is returned; for example, with page 0 complete and page 1 incomplete, the pager
         * moves to page 1. An empty list, or an exception, gives true.
         */
        boolean findUnfinishedPage() {
            try {
                for (int i = 0; i < trackedFragments.size(); i++) {
                    ImageSourceListener.DataListener listener = (ImageSourceListener.DataListener) ((WeakReference) trackedFragments.get(i)).get();
                    if (listener != null && !listener.isComplete()) {
                        if (viewPager != null) {
                            viewPager.setCurrentItem(i);
                        }
                        return false;
                    }
                }
            }catch (Throwable t){
                Logger2.logException(t);
            }
            return true;
        }

    }

    private class ManualEntryPagerAdapter extends FragmentStatePagerAdapter {

        public ManualEntryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public int getCount() {
            return tabCount;
        }

        public Fragment getItem(int position) {
            Fragment fragment=null;
            // Position 0 is the manual entry page. Every other position maps to the sensor page,
            // tracked at index 1. A cached fragment is reused rather than created again.
            switch(position) {
                case 0:
                    if(manualEntryFragment == null)
                        manualEntryFragment = new WorkoutManualEntryFragment();
                    fragment = fragmentTracker.trackFragment(manualEntryFragment, position);
                    break;
                default:
                    if(sensorFragment == null)
                        sensorFragment = new WorkoutManualFragment();
                    fragment = fragmentTracker.trackFragment(sensorFragment, 1);
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Saved pages are restored without getItem, so cache and track them here too.
            if (position == 0) {
                manualEntryFragment = (WorkoutManualEntryFragment) fragment;
            } else {
                sensorFragment = (WorkoutManualFragment) fragment;
            }
            // The position is mapped the same way as in getItem, so any index above 0 is tracked
            // at 1.
            fragmentTracker.trackFragment(fragment, position == 0 ? 0 : 1);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
