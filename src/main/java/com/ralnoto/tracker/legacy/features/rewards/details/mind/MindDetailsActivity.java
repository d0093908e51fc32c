/*
 * Hosts the mind and body bonus details screen. start launches it with FLAG_ACTIVITY_CLEAR_TOP, so
 * activities above an existing instance are cleared rather than a copy being stacked. onCreate
 * applies the saved theme and makes the toolbar's close icon behave like the back key, and the
 * overrides give BaseActivity the title resource and a MindDetailsFragment.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.mind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.core.DrawableIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;

import com.ralnoto.tracker.legacy.activities.BaseActivity;
import com.ralnoto.tracker.legacy.common.BrandingHelper;

public class MindDetailsActivity extends BaseActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, MindDetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BrandingHelper.getInstance(this);
        BrandingHelper.applySavedTheme(this);

        Toolbar toolbar = findViewById(ResourceIds2.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(DrawableIds.ic_close);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(this::onNavigateUp);
        }
    }

    /**
     * Takes a View so that its reference fits View.OnClickListener; it is a separate overload from
     * the no-argument onNavigateUp of Activity.
     */
    private void onNavigateUp(View view) {
        onBackPressed();
    }

    @Override
    protected int getTitleResId() {
        return ResourceIds.mind_and_body_bonus_title;
    }

    @Override
    protected Fragment createFragment() {
        return MindDetailsFragment.newInstance();
    }

    /**
     * Returns true without inflating any items, so the menu is empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
