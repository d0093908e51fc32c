// Stand-in for com.huawei.hms.hihealth.HiHealthStatusCodes (HMS Health Kit, not served by any registry here): the
// status codes its calls fail with, and their messages. Only the codes this stand-in reports are defined.
package com.huawei.hms.hihealth;

public final class HiHealthStatusCodes {
    /** No HUAWEI ID is signed in, so no health data can be read. */
    public static final int NOT_SIGNED_IN = 50001;
    /** HMS Core is not available on this device. */
    public static final int HMS_NOT_AVAILABLE = 50002;

    private HiHealthStatusCodes() {
    }

    public static String getStatusCodeMessage(int statusCode) {
        switch (statusCode) {
            case NOT_SIGNED_IN:
                return "No HUAWEI ID is signed in";
            case HMS_NOT_AVAILABLE:
                return "HMS Core is not available";
            default:
                return "Unknown status code: " + statusCode;
        }
    }
}
