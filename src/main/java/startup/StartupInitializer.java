package startup;

import android.app.Activity;
import android.app.Application;

import app.factory.ParamFactory;
import app.scheduling.TaskScheduler;

import com.ralnoto.tracker.legacy.track.TrackService;

/**
 * What starts once the user is signed in: a workout still being recorded is taken up again, the
 * tenant's images are fetched and the step counter is checked.
 */
public final class StartupInitializer {

    private StartupInitializer() {
    }

    public static void initApplication(Application application) {
        TrackService.restartIfNeeded(application);
        TaskScheduler.schedule(application, ParamFactory.create("DOWNLOAD_BRANDING_IMAGES_TASK"));
    }

    public static void initActivity(Activity activity) {
        TaskScheduler.schedule(activity.getApplicationContext(),
                ParamFactory.create("STEP_COUNTER_SERVICE_CHECK_TASK"));
    }
}
