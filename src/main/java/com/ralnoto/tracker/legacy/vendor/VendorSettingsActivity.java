/*
 * Opens through the static start helper, which launches the activity with an explicit intent from
 * any Context; getLayoutResId returns 0 and initViews binds nothing, so BaseBindingActivity
 * receives no layout id.
 */
package com.ralnoto.tracker.legacy.vendor;

import android.content.Context;
import android.content.Intent;

import com.ralnoto.tracker.legacy.activities.BaseBindingActivity;

/**
 * Vendor settings screen placeholder without a layout.
 */
public class VendorSettingsActivity extends BaseBindingActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, VendorSettingsActivity.class));
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initViews() {

    }
}
