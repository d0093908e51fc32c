// Stand-in for com.huawei.hms.health.aabr, the HMS Health Kit's internal logger (minified name), used by its auth
// activities: aab = error, aaba = info, aabb = warning, each to android.util.Log.
package com.huawei.hms.health;

import android.util.Log;

public final class aabr {
    private aabr() {
    }

    public static void aab(String tag, String message) {
        Log.e(tag, message);
    }

    public static void aaba(String tag, String message) {
        Log.i(tag, message);
    }

    public static void aabb(String tag, String message) {
        Log.w(tag, message);
    }
}
