/*
 * Follows, once register has added it to the Application's lifecycle callbacks, which activity was
 * last resumed and how many activities are started. The resumed activity is held through a
 * WeakReference so that holding it does not keep a finished activity alive. Pausing that activity
 * clears it, so getResumedActivity returns null between a pause and the next resume.
 * isInForeground is true while at least one activity is started. Nothing is counted before
 * register runs.
 */
package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Follows the activities of the application once registered: which one is in front (held weakly)
 * and how many are started.
 */
public class LifecycleHelper implements Application.ActivityLifecycleCallbacks {

    private WeakReference<Activity> resumed = new WeakReference<>(null);
    private int started;

    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public Activity getResumedActivity() {
        return resumed.get();
    }

    public boolean isInForeground() {
        return started > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only the recorded activity clears the reference, so a pause of another activity cannot
        // wipe a newer resumed one.
        if (resumed.get() == activity) {
            resumed = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count at zero or above, for example when an activity started before
        // register is stopped.
        if (started > 0) {
            started--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
