package com.ralnoto.tracker.legacy.utils;

import java.io.IOException;

/**
 * Every method has an empty body, so these calls record nothing and never throw. Callers still do
 * their own recovery.
 */
public abstract class Logger2 {
    public static void logVerbose(String message) {
    }

    public static void logIoException(final String error, final IOException ioe) {
    }

    public static void logWithTag(String tag, String message) {
    }

    public static void logInfo(String message) {
    }

    public static void logErrorWithTag(String tag, String message) {
    }

    public static void logThrowable(String tag, Throwable throwable) {
    }

    public static void logException(Throwable throwable) {
    }

    public static void logWarning(String message) {
    }

    public static void logWarningWithTag(String tag, String message) {
    }

    public static void logDebug(String message) {
    }
}
