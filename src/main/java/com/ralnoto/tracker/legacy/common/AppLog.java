package com.ralnoto.tracker.legacy.common;

import com.ralnoto.tracker.legacy.utils.Logger2;

/**
 * Informational log lines of the app.
 */
public final class AppLog {

    private AppLog() {
    }

    public static void log(String message) {
        Logger2.logInfo(message);
    }
}
