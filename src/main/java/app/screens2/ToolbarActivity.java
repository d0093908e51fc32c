/*
 * Base screen that inflates a layout with a toolbar, installs the toolbar as the action bar with
 * an up arrow, and swaps fragments into a container. Subclasses may override getLayoutId, but
 * their layout must still contain the toolbar and fragment container ids.
 */
package app.screens2;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.core.DrawableIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds2;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;

public abstract class ToolbarActivity extends BaseActivity {

    private Toolbar toolbar;

    protected int getLayoutId() {
        return MiscResourceIds.activityWithToolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BrandingHelper.getInstance(this);
        // The theme must be applied before setContentView, or the inflated views keep the earlier
        // theme.
        BrandingHelper.applySavedTheme(this);
        setContentView(getLayoutId());

        toolbar = findViewById(ResourceIds2.toolbar);
        // setupActionBar reads getSupportActionBar, so it must run after this call.
        setSupportActionBar(toolbar);

        setupActionBar();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware menu key is swallowed.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow behaves like the back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    protected void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(DrawableIds.homeAsUpIndicator);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    protected void showFragment(Fragment fragment) {
        // Replace removes whatever is in the container, so only one fragment shows there; the
        // transaction is not added to the back stack.
        FragmentTransactions.commitSafely(getSupportFragmentManager().beginTransaction().replace(ResourceIds2.fragmentContainer, fragment));
    }
}
