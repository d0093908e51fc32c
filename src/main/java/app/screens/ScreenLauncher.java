package app.screens;

import android.content.Context;

/**
 * Both methods are static, so subclasses can only hide them, not override them.
 */
public abstract class ScreenLauncher {

    public static void open(Context context, int guid) {

    }

    /**
     * Always returns null, so callers must handle a missing class.
     */
    public static Class<?> getActivityClass() {
        return null;
    }
}
