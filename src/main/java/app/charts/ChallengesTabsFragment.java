/*
 * Shows three social-challenge lists (joined, created and available) as pager tabs. onCreate fills
 * the inherited fragments and tabTitles arrays at indexes 0 to 2. createPagerAdapter wraps those
 * same arrays in an inner adapter that serves them by position. onViewCreated keeps every page
 * alive offscreen, and refreshVisibleChildren asks each currently visible child that implements
 * Refreshable2 to reload.
 */
package app.charts;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ralnoto.tracker.legacy.fragments.TabbedFragment2;
import com.ralnoto.tracker.legacy.fragments.social_challenges.AvailableSocialChallengesFragment;
import com.ralnoto.tracker.legacy.fragments.social_challenges.CreatedSocialChallengesFragment;
import com.ralnoto.tracker.legacy.fragments.social_challenges.JoinedSocialChallengesFragment;

import app.core.MiscResourceIds;
import app.core.ResourceIds;

import refresh.Refreshable2;

public class ChallengesTabsFragment extends TabbedFragment2 {

    /**
     * Set only by createPagerAdapter; while it is still null, refreshVisibleChildren returns
     * without doing anything.
     */
    private TabsPagerAdapter pagerAdapter3;

    @Override
    protected int getContentLayoutId() {
        return MiscResourceIds.fragment_challenges_tabs;
    }

    @Override
    protected int getTabCount() {
        // Must match the number of slots filled in onCreate, because both the adapter count and
        // the offscreen page limit are taken from this value.
        return 3;
    }

    @Override
    protected FragmentPagerAdapter createPagerAdapter() {
        pagerAdapter3 = new TabsPagerAdapter(getChildFragmentManager());
        return pagerAdapter3;
    }

    public void refreshVisibleChildren() {
        if (pagerAdapter3 == null) {
            return;
        }

        // The adapter's array is only checked for being non-empty; the loop below walks the
        // fragments attached to the child fragment manager instead.
        final Fragment[] fragments = pagerAdapter3.getFragments();
        if ((fragments == null) || (fragments.length == 0)) {
            return;
        }

        for (final Fragment fragment : getChildFragmentManager().getFragments()) {
            // Hidden or detached tabs are skipped, so only pages currently on screen reload.
            if (fragment.isVisible() == false) {
                continue;
            }

            if (fragment instanceof Refreshable2) {
                ((Refreshable2) fragment).refresh();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The index order here fixes the tab order: 0 is joined, 1 is created, 2 is available.
        fragments[0] = new JoinedSocialChallengesFragment();
        tabTitles[0] = getString(ResourceIds.tab_joined_challenges);

        fragments[1] = new CreatedSocialChallengesFragment();
        tabTitles[1] = getString(ResourceIds.tab_created_challenges);

        fragments[2] = new AvailableSocialChallengesFragment();
        tabTitles[2] = getString(ResourceIds.tab_available_challenges);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A limit of 3 with three tabs keeps every challenge list created while swiping, so no
        // page is torn down and rebuilt.
        getViewPager().setOffscreenPageLimit(getTabCount());
    }

    private class TabsPagerAdapter extends FragmentPagerAdapter {

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public Fragment[] getFragments() {
            return fragments;
        }

        @Override
        public int getCount() {
            return getTabCount();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance from the array rather than creating a new fragment for
            // the position.
            return fragments[position];
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

    }

}
