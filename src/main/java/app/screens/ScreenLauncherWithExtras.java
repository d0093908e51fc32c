package app.screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralnoto.tracker.legacy.features.missinguserdata.MissingUserDataActivity;

/**
 * Static methods here are hidden by subclasses, not overridden.
 */
public abstract class ScreenLauncherWithExtras {

    public static void open(Context context, int guid) {
        openWithExtras(context, guid, new Bundle());
    }

    /**
     * Opens the account's verification screen with the caller's extras. The tree holds one such
     * screen for every step: MissingUserDataActivity, which asks for what the account lacks and
     * otherwise goes on into the app.
     */
    public static void openWithExtras(Context context, int guid, Bundle bundle) {
        Intent intent = new Intent(context, MissingUserDataActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Always returns null.
     */
    public static Class<?> getActivityClass() {
        return null;
    }
}
