package app.screens2;

import com.ralnoto.tracker.legacy.activities.LegacyBaseActivity;

/**
 * Adds nothing to LegacyBaseActivity; subclasses inherit its behaviour directly.
 */
public abstract class LegacyScreenA extends LegacyBaseActivity {
}
