/*
 * Stands in for the ActiveAndroid ORM (com.activeandroid), which no registry here serves: a small
 * working ORM over android.database.sqlite with only the members the app calls.
 */
package com.activeandroid.util;

/**
 * The ORM's log: SQL and setup messages under the tag "ActiveAndroid", written only while
 * ActiveAndroid.setLoggingEnabled(true) is in effect (off by default).
 */
public final class Log {

    private static final String TAG = "ActiveAndroid";

    private static volatile boolean sEnabled = false;

    private Log() {
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void v(String message) {
        if (sEnabled) {
            android.util.Log.v(TAG, message);
        }
    }

    public static void w(String message) {
        if (sEnabled) {
            android.util.Log.w(TAG, message);
        }
    }

    public static void e(String message, Throwable throwable) {
        if (sEnabled) {
            android.util.Log.e(TAG, message, throwable);
        }
    }
}
