package app.screens2;

import com.ralnoto.tracker.legacy.activities.LegacyBaseActivity;

/**
 * Declares nothing beyond LegacyBaseActivity; kept as a separate abstract type.
 */
public abstract class LegacyScreenC extends LegacyBaseActivity {
}
