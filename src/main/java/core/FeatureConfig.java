package core;

import app.core.TrackerApplication;

import com.galbevex.welloneapp.R;

/**
 * Which optional parts of the home (Me) screen this build of the app turns on. Each flag is a
 * resource (res/values/feature_flags_home.xml), so a tenant build can change it without code.
 */
public final class FeatureConfig {

    private FeatureConfig() {
    }

    /** The tenant logo in the toolbar of the Me screen. */
    public static boolean isToolbarLogoEnabled() {
        return TrackerApplication.getInstance2().getResources().getBoolean(R.bool.feature_toolbar_logo);
    }
}
