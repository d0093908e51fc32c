package app.screens;

import android.content.Context;

/**
 * Both methods are static, so subclasses can only hide them, not override them.
 */
public abstract class ScreenLauncher {

    /** Opens the same step as ScreenLauncherWithExtras, without extras. */
    public static void open(Context context, int guid) {
        ScreenLauncherWithExtras.open(context, guid);
    }

    /**
     * Always returns null, so callers must handle a missing class.
     */
    public static Class<?> getActivityClass() {
        return null;
    }
}
