package session;

import android.content.Context;

import app.di.Session;

/**
 * Session-wide steps of the screens.
 */
public final class SessionHelper {

    private SessionHelper() {
    }

    /**
     * Drops the application's session objects (graph, injector, loader) so the next use rebuilds
     * them, e.g. after a code changed what the user's membership unlocks.
     */
    public static void clear(Context context) {
        Context app = context.getApplicationContext();
        if (app instanceof Session) {
            ((Session) app).close();
        }
    }
}
