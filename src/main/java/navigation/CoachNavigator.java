package navigation;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the coach screens that the coach chat leads to. They are named here rather than
 * referenced, so that the chat does not depend on them.
 */
public final class CoachNavigator {

    private static final String COACH_SETTINGS = "com.ralnoto.tracker.legacy.activities.coach.CoachSettings";
    private static final CoachNavigator INSTANCE = new CoachNavigator();

    private CoachNavigator() {
    }

    public static CoachNavigator instance() {
        return INSTANCE;
    }

    /** Opens the coach settings (which coach categories and messages the user gets). */
    public void openSettings(Activity activity) {
        activity.startActivity(new Intent().setClassName(activity, COACH_SETTINGS));
    }
}
