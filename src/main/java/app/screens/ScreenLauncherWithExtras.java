package app.screens;

import android.content.Context;
import android.os.Bundle;

/**
 * Static methods here are hidden by subclasses, not overridden.
 */
public abstract class ScreenLauncherWithExtras {

    public static void open(Context context, int guid) {

    }

    public static void openWithExtras(Context context, int guid, Bundle bundle) {

    }

    /**
     * Always returns null.
     */
    public static Class<?> getActivityClass() {
        return null;
    }
}
