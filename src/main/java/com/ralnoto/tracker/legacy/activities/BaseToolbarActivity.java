package com.ralnoto.tracker.legacy.activities;

/**
 * Legacy screen with the shared toolbar whose content is inflated into the layout's container.
 */
public abstract class BaseToolbarActivity extends BaseActivity {
}
