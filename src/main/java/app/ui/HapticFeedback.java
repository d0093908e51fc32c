/*
 * Gives short vibrations for UI feedback, only while the system haptic-feedback setting is on and
 * the app holds the VIBRATE permission. start picks up the vibrator, reads the setting and
 * registers an observer that keeps hapticEnabled current; stop drops the vibrator and unregisters
 * the observer. vibrate does nothing before start or after stop, and it sends at most one pulse
 * per 125 ms.
 */
package app.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;

public class HapticFeedback {
    private final Context context;
    private Vibrator vibrator;
    private final ContentObserver settingsObserver;
    private boolean hapticEnabled;

    private long lastVibrateTime = 0;

    public HapticFeedback(Context context) {
        this.context = context;
        this.settingsObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                // Re-reads the setting each time it changes, once start has registered this
                // observer.
                hapticEnabled = isHapticEnabled(HapticFeedback.this.context);
            }
        };
    }

    private static boolean isHapticEnabled(Context context) {
        // A missing setting reads as 0, so haptics count as off.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) == 1;
    }

    private boolean hasVibratePermission(Context context) {
        return context.getPackageManager().checkPermission(
                android.Manifest.permission.VIBRATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    public void start() {
        // Without the permission, vibrator stays null and vibrate returns at once.
        if(hasVibratePermission(context))
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        hapticEnabled = isHapticEnabled(context);
        Uri settingUri = Settings.System.getUriFor(Settings.System.HAPTIC_FEEDBACK_ENABLED);
        context.getContentResolver().registerContentObserver(settingUri, false, settingsObserver);
    }

    public void stop() {
        vibrator = null;
        context.getContentResolver().unregisterContentObserver(settingsObserver);
    }

    public void vibrate() {
        if (vibrator == null || !hapticEnabled) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // Example: a pulse at 1000 ms blocks a call at 1100 ms (100 < 125), and lastVibrateTime
        // only moves when a pulse is sent, so a call at 1125 ms vibrates.
        if(now - lastVibrateTime < 125L)
            return;
        vibrator.vibrate(50);
        lastVibrateTime = now;
    }
}
