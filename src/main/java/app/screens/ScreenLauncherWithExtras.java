package app.screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralnoto.tracker.legacy.features.phoneverification.PhoneVerificationActivity;

/**
 * Static methods here are hidden by subclasses, not overridden.
 */
public abstract class ScreenLauncherWithExtras {

    public static void open(Context context, int guid) {
        openWithExtras(context, guid, new Bundle());
    }

    /**
     * Opens the phone verification screen with the caller's extras (the same screen for every
     * step).
     */
    public static void openWithExtras(Context context, int guid, Bundle bundle) {
        Intent intent = new Intent(context, PhoneVerificationActivity.class);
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
