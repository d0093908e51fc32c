/*
 * Shows short toasts from a string resource or from text, and does nothing when the context or the
 * text is null.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts.
 */
public final class Toaster {

    private Toaster() {
    }

    /**
     * An unknown messageId makes Toast.makeText throw Resources.NotFoundException.
     */
    public static void showToast(Context context, int messageId) {
        if (context != null) {
            Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showMessage(Context context, CharSequence message) {
        if (context != null && message != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
