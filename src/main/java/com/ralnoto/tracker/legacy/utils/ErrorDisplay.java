package com.ralnoto.tracker.legacy.utils;

import android.view.View;

/**
 * Shows a failed request's error on a screen.
 */
public final class ErrorDisplay {

    private ErrorDisplay() {
    }

    /**
     * Shows the error in a snackbar on view, with a retry action when retry is given.
     */
    public static void show(Throwable error, View view, View.OnClickListener retry) {
        if (view == null) {
            Logger2.logException(error);
            return;
        }
        ErrorUtils.handleGenericError(error, view, retry);
    }
}
