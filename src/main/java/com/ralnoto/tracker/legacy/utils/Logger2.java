/*
 * Every method in this class has an empty body. As a result, all the logging and crash-report
 * calls made from the other utilities, such as logException after a caught error, have no effect.
 * Each method simply accepts its message, tag or throwable and returns at once.
 */
package com.ralnoto.tracker.legacy.utils;

import java.io.IOException;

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

    /**
     * This is the call the other utilities in this package use after catching an exception. Like
     * the rest of the class, it discards its argument.
     */
    public static void logException(Throwable throwable) {
    }

    public static void logWarning(String message) {
    }

    public static void logWarningWithTag(String tag, String message) {
    }

    public static void logDebug(String message) {
    }

    public static void exception(Throwable throwable) {
    }

    public static void e(Throwable throwable) {
    }

    public static void error(Throwable throwable) {
    }

    public static void error(String message) {
    }

    public static void errorWithCause(String message, Throwable throwable) {
    }

    public static void logError(Throwable throwable) {
    }

    /**
     * Despite the name, nothing is sent anywhere, because the body is empty.
     */
    public static void addToCrashlytics(Throwable throwable) {
    }

    public static void log(Throwable throwable) {
    }

    public static void debug(String message) {
    }

    public static void d(String message) {
    }

    public static void info(String tag, String message) {
    }

    public static void warn(String message) {
    }

    public static void logMessage(String message) {
    }
}
