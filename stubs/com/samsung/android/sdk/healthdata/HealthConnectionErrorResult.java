// Stand-in for com.samsung.android.sdk.healthdata.HealthConnectionErrorResult (Samsung Health Data SDK): why
// HealthDataStore could not connect. getErrorCode() is the error code, hasResolution() whether resolve() can fix it
// (e.g. by installing Samsung Health).
package com.samsung.android.sdk.healthdata;

import android.app.Activity;

public class HealthConnectionErrorResult {
    public static final int CONNECTION_FAILURE = 1;
    public static final int PLATFORM_NOT_INSTALLED = 2;

    private final int errorCode;
    private final boolean hasResolution;

    public HealthConnectionErrorResult(int errorCode, boolean hasResolution) {
        this.errorCode = errorCode;
        this.hasResolution = hasResolution;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        return hasResolution;
    }

    /**
     * Would start what fixes the error (installing or updating Samsung Health). There is no Samsung Health to
     * install here, so nothing is started.
     */
    public void resolve(Activity activity) {
    }
}
