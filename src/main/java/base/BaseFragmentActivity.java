package base;

import com.ralnoto.tracker.legacy.activities.BaseActivity;

/**
 * Legacy screen that shows one fragment (createFragment) and sets up its own toolbar buttons.
 */
public abstract class BaseFragmentActivity extends BaseActivity {

    /**
     * Sets up the toolbar's buttons through helper; runs after the toolbar is set up. Nothing by
     * default.
     */
    public void setupActionButtons() {
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        setupActionButtons();
    }
}
