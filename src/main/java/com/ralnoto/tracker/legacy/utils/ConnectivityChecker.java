/*
 * Static helpers for device and connectivity checks: CJK text detection, camera lookup, the boot
 * counter, memory and network checks, keep-screen-on, and starting services that may need
 * foreground mode. runIfOnline pairs the cheap local network check with a real HTTP probe made by
 * a private AsyncTask, then runs one of two callbacks on the main thread. Every service start goes
 * through startOptionalForegroundService, which chooses between a plain start and a foreground
 * start. Several helpers read state through the TrackerApplication singleton.
 */
package com.ralnoto.tracker.legacy.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.WindowManager;

import app.core.ForegroundService;
import app.core.TrackerApplication;

import com.ralnoto.tracker.legacy.common.Foreground;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

public abstract class ConnectivityChecker {

    /**
     * Unicode blocks that hasEnoughCjk counts: Japanese kana, Hangul jamo and syllables, and the
     * unified ideographs block. Other blocks, such as ideograph extensions or CJK punctuation, are
     * not counted.
     */
    private static Set<Character.UnicodeBlock> CJK_UNICODE_BLOCKS = new HashSet<Character.UnicodeBlock>() {{
        add(Character.UnicodeBlock.HIRAGANA);
        add(Character.UnicodeBlock.KATAKANA);
        add(Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO);
        add(Character.UnicodeBlock.HANGUL_JAMO);
        add(Character.UnicodeBlock.HANGUL_SYLLABLES);
        add(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS);
    }};

    /**
     * Walks the text one code point at a time, so a character outside the BMP counts once, and
     * stops as soon as the count reaches length. For example, "あいa" with length 2 returns true
     * after the second code point. Empty text gives false for any length, while a length of zero
     * or less gives true as soon as the text has one code point.
     */
    public static boolean hasEnoughCjk(String text, int length) {
        AppUtils.CodePointIterator it = new AppUtils.CodePointIterator(text);
        int cnt = 0;
        boolean flag = false;
        while (it.hasNext()) {
            if (CJK_UNICODE_BLOCKS.contains(Character.UnicodeBlock.of(it.nextCodePoint()))) {
                cnt++;
            }
            if (cnt >= length) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Get current session id from settings
     *
     * @return String value of current session id or empty if it can't be read
     */
    public static String getSessionId() {
        try {
            // Any Throwable here is logged and turned into an empty string, so callers never see
            // an exception.
            return TrackerApplication.getInstance2().getSettings().getSessionId();
        } catch (Throwable e) {
            Logger2.logException(e);
            return "";
        }
    }

    public static int findBackCameraId() {
        int cameraId = -1;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
            }
        }
        return cameraId;
    }

    public static int getBootCount(Context context) {
        try {
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.BOOT_COUNT);
        } catch (Settings.SettingNotFoundException e) {
            Logger2.logException(e);
            // A platform without a BOOT_COUNT value yields -1 after logging.
            return -1;
        }
    }

    public static int findFrontCameraId() {
        int cameraId = -1;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
            }
        }
        // When no camera faces front, this returns 0 rather than -1.
        return cameraId != -1 ? cameraId : 0;
    }


    /**
     * Make internet check & run provided callbacks based on check
     *
     * @param activity         calling activity
     * @param onlineCallback   callback to run if connection is available
     * @param offlineCallback  callback to run if connection isn't available
     */
    public static void runIfOnline(Activity activity, Runnable onlineCallback, Runnable offlineCallback) {
        try {
            // The network check and the HTTP probe run off the main thread. The chosen callback
            // runs later in onPostExecute and is skipped if the activity is gone by then.
            InternetCheckTask internetCheckTask = new InternetCheckTask();
            internetCheckTask.attachActivity(activity);
            internetCheckTask.setCallbacks(onlineCallback, offlineCallback);
            internetCheckTask.execute();
        } catch (Throwable e) {
            Logger2.logException(e);
            if (isNetworkAvailable()) {
                CommonUtils.applyToValue(onlineCallback, value -> ((Runnable) value).run());
            } else {
                CommonUtils.applyToValue(offlineCallback, value -> ((Runnable) value).run());
            }
        }
    }


    public static Boolean hasEnoughMemory() {
        ActivityManager activityManager =
                (ActivityManager) TrackerApplication.getInstance2().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memInfo);
        // 1024*1024*1024 is 1 073 741 824 bytes (1 GiB). It fits in an int and is widened to long
        // for the compare, so the result is true only when total RAM is strictly above 1 GiB.
        return (1024 * 1024 * 1024) < memInfo.totalMem;
    }

    public static Boolean isNetworkAvailable() {
        boolean isNetworkAvailable = false;
        ConnectivityManager conMgr = (ConnectivityManager) TrackerApplication.getInstance2().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr != null) {
            // Any network that is connected or connecting is enough, and the first match returns
            // at once.
            Network[] netInfoArray = conMgr.getAllNetworks();
            if (netInfoArray != null) {
                for (Network network : netInfoArray) {
                    NetworkInfo networkInfo = conMgr.getNetworkInfo(network);
                    if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                        return true;
                    }
                }
            }
            //noinspection deprecation
            NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                isNetworkAvailable = true;
            }
        } else {
            return false;
        }
        return isNetworkAvailable;
    }

    /**
     * Check if Android counter {@code Settings.Global.BOOT_COUNT} has incremented since last check
     * and store the current value for the next check
     *
     * @param context Context calling context
     * @return boolean whether {@code Settings.Global.BOOT_COUNT} has incremented since last check
     */
    @SuppressWarnings("unused")
    public static boolean hasBootCountIncreased(Context context) {
        try {
            // The stored value must be read before the new one is written; reversing the two calls
            // would compare the count with itself and always give false. Example: if
            // getLastBootCount yields 5 and the current count is 6, the result is true and 6 is
            // stored, so an immediate second call gives false.
            int bootCount = Settings.Global.getInt(context.getContentResolver(), Settings.Global.BOOT_COUNT);
            int lastBootCount = TrackerApplication.getInstance2().getSettings().getLastBootCount(bootCount);
            TrackerApplication.getInstance2().getSettings().setLastBootCount(bootCount);
            return bootCount > lastBootCount;
        } catch (Settings.SettingNotFoundException e) {
            Logger2.logException(e);
            return false;
        }
    }

    public static void applyKeepScreenOn(Activity activity) {
        // Both branches are needed so that a window which had the flag earlier loses it once the
        // setting is turned off.
        if (TrackerApplication.getInstance2().getSettings().isKeepScreenOn()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private static boolean startForegroundServiceWithFlag(Context context, Intent serviceIntent) {
        // Sets a boolean extra on the intent before the foreground start. This path always reports
        // true.
        serviceIntent.putExtra("SERVICE_REQUIRES_FOREGROUND_MODE_FLAG", true);
        context.startForegroundService(serviceIntent);
        return true;
    }

    /**
     * Start a service that {@param serviceIntent} references to.
     *
     * @return {@code true} if service will be started with foreground mode enabled,
     * {@code false} otherwise
     */
    public static boolean startOptionalForegroundService(Context context, Intent serviceIntent) {
        // Intents without an explicit component are rejected, because the class check below needs
        // a class name.
        if (serviceIntent.getComponent() == null) {
            throw new IllegalArgumentException("Service component can't be null!");
        }

        Class<?> clazz = null;
        try {
            clazz = Class.forName(serviceIntent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // A class that cannot be loaded leaves clazz null and fails the same way as a class that
        // does not extend ForegroundService.
        if (clazz == null || !ForegroundService.class.isAssignableFrom(clazz)) {
            throw new IllegalArgumentException("Service should extend BaseOptionalForegroundService!");
        }

        // A plain start is tried only while the app is in the foreground, and false then means no
        // foreground mode. If startService throws, control falls through to the foreground start,
        // so the service still starts. Callers in the background go straight to the foreground
        // start and get true.
        if (Foreground.isInForeground()) {
            try {
                // try to start it as a regular service first
                context.startService(serviceIntent);
                return false;
            } catch (Exception e) {
                Logger2.logThrowable("Sometimes Android 8.0 randomly thinks that it's in background", e);
            }
        }
        // start it as a foreground service
        return startForegroundServiceWithFlag(context, serviceIntent);
    }

    /**
     * Builds an explicit intent for targetClass, so the component check passes. targetClass must
     * still extend ForegroundService.
     */
    public static boolean startServiceWithAction(Context context, Class<?> targetClass, String action) {
        Intent serviceIntent = new Intent(context, targetClass);
        serviceIntent.setAction(action);
        return startOptionalForegroundService(context, serviceIntent);
    }

    /**
     * A one-shot task: attachActivity and setCallbacks must come before execute. An AsyncTask
     * instance runs only once, so runIfOnline builds a new one for each check.
     */
    private static class InternetCheckTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Held weakly so a slow probe does not keep a finished activity alive.
         */
        private WeakReference<Activity> activityRef;
        private Runnable onlineCallback;
        private Runnable offlineCallback;
        /**
         * Tells "no activity was given" apart from "the activity was collected"; only the second
         * case skips the callbacks.
         */
        private boolean hasActivity;

        @Override
        protected Boolean doInBackground(Void... nothing) {
            Boolean isOnline;
            try {
                // The HTTP probe runs only after the local check passes, which avoids a connect
                // wait of up to 30 seconds when there is no network at all.
                if (!isNetworkAvailable()) {
                    isOnline = false;
                } else {
                    URL url = new URL("https://api.tracker.example/2/");
                    HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                    try {
                        urlc.setRequestProperty("User-Agent", "Test");
                        urlc.setRequestProperty("Connection", "close");
                        // Connecting may take up to 30 s and reading the response up to 5 s. A
                        // timeout throws and is caught below as offline.
                        urlc.setConnectTimeout(30000);
                        urlc.setReadTimeout(5000);
                        urlc.connect();
                        // The device counts as online only if HttpStatusUtils accepts the response
                        // code. A server that answers with a status it rejects counts as offline.
                        isOnline = HttpStatusUtils.isSuccessStatus(urlc.getResponseCode());
                    } finally {
                        // Runs even when getResponseCode throws, so the connection is released
                        // before the outer catch logs.
                        urlc.disconnect();
                    }
                }
            } catch (Exception e) {
                Logger2.logException(e);
                isOnline = false;
            }
            return isOnline;
        }

        @Override
        protected void onPostExecute(Boolean isOnline) {
            // Runs on the main thread after doInBackground. If the attached activity is null,
            // finishing or destroyed, neither callback runs.
            if (hasActivity) {
                Activity activity = activityRef.get();
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    Logger2.logInfo("Calling activity already finished, skipping callback invocation");
                    return;
                }
            }
            if (isOnline) {
                CommonUtils.applyToValue(onlineCallback, value -> ((Runnable) value).run());
            } else {
                CommonUtils.applyToValue(offlineCallback, value -> ((Runnable) value).run());
            }
        }

        void attachActivity(Activity activity) {
            activityRef = new WeakReference<>(activity);
            hasActivity = true;
        }

        void setCallbacks(Runnable onlineCallback, Runnable offlineCallback) {
            this.onlineCallback = onlineCallback;
            this.offlineCallback = offlineCallback;
        }
    }

    /** isNetworkAvailable as a plain boolean. */
    public static boolean isOnline() {
        // Boolean.TRUE.equals maps a null result to false instead of unboxing it.
        return Boolean.TRUE.equals(isNetworkAvailable());
    }
}
