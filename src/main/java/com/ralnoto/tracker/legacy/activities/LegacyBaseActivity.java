package com.ralnoto.tracker.legacy.activities;

/**
 * Base of the legacy screens (through app.screens2.LegacyScreenA..D): the shared toolbar, bottom
 * navigation and fragment host of BaseActivity.
 */
public abstract class LegacyBaseActivity extends BaseActivity {
}
