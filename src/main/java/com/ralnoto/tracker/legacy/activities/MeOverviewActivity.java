package com.ralnoto.tracker.legacy.activities;

import android.view.Menu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.galbevex.welloneapp.R;
import com.ralnoto.tracker.legacy.fragments.HealthScoreFragment;
import com.ralnoto.tracker.legacy.fragments.MeDashboardFragment;
import com.ralnoto.tracker.legacy.fragments.StatsTabFragment;
import com.ralnoto.tracker.legacy.fragments.TabbedFragment2;

import refresh.Refreshable2;

/**
 * The user's overview (the older home): the dashboard of health score, stats and comparisons, one
 * tab each (the BaseDashboardFragments, which load when their page becomes visible).
 */
public class MeOverviewActivity extends app.screens2.SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new OverviewTabs();
    }

    @Override
    protected int getTitleResId() {
        return R.string.me_overview_title;
    }

    /** The tabs show or hide the items of this menu (see each tab's onPrepareOptionsMenu). */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_me_overview, menu);
        return true;
    }

    /** Reloads the dashboard, for example after the user header changed. */
    public void refreshOverview() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OverviewTabs) {
                ((OverviewTabs) fragment).refreshTabs();
            }
        }
    }

    /** The dashboard, health score and stats tabs. */
    public static class OverviewTabs extends TabbedFragment2 {

        @Override
        protected int getTabCount() {
            return 3;
        }

        @Override
        protected PagerAdapter createPagerAdapter() {
            fragments[0] = new MeDashboardFragment();
            tabTitles[0] = getString(R.string.overview_tab_dashboard);
            fragments[1] = new HealthScoreFragment();
            tabTitles[1] = getString(R.string.overview_tab_health_score);
            fragments[2] = new StatsTabFragment();
            tabTitles[2] = getString(R.string.overview_tab_stats);
            // The pager tells each page when it becomes visible (setUserVisibleHint), which is
            // when the health score and stats tabs load.
            return new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public int getCount() {
                    return getTabCount();
                }

                @Override
                public Fragment getItem(int position) {
                    return fragments[position];
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return tabTitles[position];
                }
            };
        }

        /** Reloads the tabs that can reload (the dashboard and the health score list). */
        void refreshTabs() {
            for (Fragment tab : getChildFragmentManager().getFragments()) {
                if (tab instanceof Refreshable2) {
                    ((Refreshable2) tab).refresh();
                }
            }
        }
    }
}
