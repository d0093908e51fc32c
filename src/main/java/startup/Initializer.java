package startup;

import android.app.Application;

import app.paging2.FenveriaSdk;

/**
 * Start-up work of the application process: the SDK gets the application context (and builds its
 * own graph) before any screen or worker reaches it.
 */
public final class Initializer {

    private Initializer() {
    }

    public static void initialize(Application application) {
        FenveriaSdk.INSTANCE.init(application);
    }
}
