package com.ralnoto.tracker.legacy.activities;

import androidx.fragment.app.Fragment;

import com.galbevex.welloneapp.R;

/**
 * The user's sleep: the sleep summary with its history and chart tabs.
 */
public class MeSleepActivity extends app.screens2.SingleFragmentActivity {

    /** Named, not linked, so this start screen does not need the sleep feature to build. */
    static final String SLEEP_SUMMARY_FRAGMENT = "app.sleep.summary.SleepSummaryFragment";

    @Override
    protected Fragment createFragment() {
        return getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), SLEEP_SUMMARY_FRAGMENT);
    }

    @Override
    protected int getTitleResId() {
        return R.string.me_sleep_title;
    }
}
