package com.ralnoto.tracker.legacy.activities;

/**
 * Legacy screen that shows one of several fragments, chosen from its intent, in its container
 * (replaceFragment).
 */
public abstract class FragmentHostActivity extends BaseActivity {
}
