/*
 * Shows long-duration toasts from a string or a resource id, with one variant centered on screen
 * and one that posts from any thread to the main looper using the application context. Several
 * methods are thin aliases of one another.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import app.core.TrackerApplication;

public abstract class ToastUtils {

    private static void showToastResource(Context context, int resourceId) {
        showToast(context, resourceId);
    }


    /**
     * Uses the application context and posts to its main looper, so it can be called from a
     * background thread; the toast appears only once the main thread runs the posted task.
     */
    public static void showToastOnMainThread(final int resourceId) {
        Context context = TrackerApplication.getInstance2();
        new Handler(context.getMainLooper()).post(() -> showToastResource(context, resourceId));
    }

    /**
     * The toast is already shown when it is returned, so callers get it only to cancel or inspect
     * it.
     */
    public static Toast makeToast(Context context, String message) {
        Toast t = Toast.makeText(context, message, Toast.LENGTH_LONG);
        t.show();
        return t;
    }

    public static void showToast(Context context, int resourceId) {
        Toast.makeText(context, resourceId, Toast.LENGTH_LONG).show();
    }

    public static void showToastWithDuration(Context context, int resourceId, int duration) {
        Toast.makeText(context, resourceId, duration).show();
    }

    public static void showCenteredToast(Context context, String message) {
        Toast t = Toast.makeText(context, message, Toast.LENGTH_LONG);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }

    public static void showMessage(Context context, String message) {
        makeToast(context, message);
    }

    public static void showMessageRes(Context context, int resourceId) {
        showToast(context, resourceId);
    }
}
