package app.screens2;

import com.ralnoto.tracker.legacy.activities.LegacyBaseActivity;

/**
 * An empty abstract subclass; all behaviour comes from LegacyBaseActivity.
 */
public abstract class LegacyScreenD extends LegacyBaseActivity {
}
