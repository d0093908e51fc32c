package com.ralnoto.tracker.legacy.activities;

import androidx.fragment.app.Fragment;

import com.galbevex.welloneapp.R;

import refresh.Refreshable2;

/**
 * The user's overview (the older home): the dashboard of health score, stats and comparisons.
 */
public class MeOverviewActivity extends app.screens2.SingleFragmentActivity {

    /** Named, not linked, so this start screen does not need the dashboard feature to build. */
    static final String DASHBOARD_FRAGMENT = "com.ralnoto.tracker.legacy.fragments.MeDashboardFragment";

    @Override
    protected Fragment createFragment() {
        return getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), DASHBOARD_FRAGMENT);
    }

    @Override
    protected int getTitleResId() {
        return R.string.me_overview_title;
    }

    /** Reloads the dashboard, for example after the user header changed. */
    public void refreshOverview() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Refreshable2) {
                ((Refreshable2) fragment).refresh();
            }
        }
    }
}
