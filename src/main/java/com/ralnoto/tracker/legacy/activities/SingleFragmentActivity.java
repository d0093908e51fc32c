package com.ralnoto.tracker.legacy.activities;

/**
 * The single-fragment host of app.screens2, for the legacy screens of this package.
 */
public abstract class SingleFragmentActivity extends app.screens2.SingleFragmentActivity {
}
