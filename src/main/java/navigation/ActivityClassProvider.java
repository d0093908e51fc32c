package navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The screen a finished or left workout returns to: the tracking overview (track and workouts
 * tabs). It is named here rather than referenced, so that the workout screens do not depend on it.
 */
public final class ActivityClassProvider {

    private static final String TRACK_SCREEN = "com.ralnoto.tracker.legacy.activities.TrackOverviewActivity";
    private static final ActivityClassProvider INSTANCE = new ActivityClassProvider();

    private ActivityClassProvider() {
    }

    public static ActivityClassProvider getInstance() {
        return INSTANCE;
    }

    /** The class of the tracking overview screen. */
    public Class<?> getActivityClass() {
        try {
            return Class.forName(TRACK_SCREEN);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(TRACK_SCREEN + " is missing", e);
        }
    }

    /** Opens the tracking overview screen. */
    public void launch(Context context) {
        Intent intent = new Intent(context, getActivityClass());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the screen of this provider; same as launch. */
    public void open(Context context) {
        launch(context);
    }
}
