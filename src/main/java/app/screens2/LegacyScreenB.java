package app.screens2;

import com.ralnoto.tracker.legacy.activities.LegacyBaseActivity;

/**
 * Same as LegacyBaseActivity, with no members of its own.
 */
public abstract class LegacyScreenB extends LegacyBaseActivity {
}
