// Stand-in for com.huawei.hms.hihealth.HuaweiHiHealth (HMS Health Kit): hands out the controllers for a signed-in
// HUAWEI ID. No HMS Core runs here, so every controller answers as for an account without Health Kit access.
package com.huawei.hms.hihealth;

import android.content.Context;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public final class HuaweiHiHealth {
    private HuaweiHiHealth() {
    }

    public static DataController getDataController(Context context, AuthHuaweiId account) {
        return new DataController(account);
    }

    public static ActivityRecordsController getActivityRecordsController(Context context, AuthHuaweiId account) {
        return new ActivityRecordsController(account);
    }

    public static SettingController getSettingController(Context context, AuthHuaweiId account) {
        return new SettingController(account);
    }
}
