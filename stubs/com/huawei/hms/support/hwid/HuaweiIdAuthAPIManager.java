// Stand-in for com.huawei.hms.support.hwid.HuaweiIdAuthAPIManager (HUAWEI ID). Its HuaweiIdAuthAPIService reads
// the sign-in screen's result; the stand-in screen never signs an account in, so the result is never a success.
package com.huawei.hms.support.hwid;

import android.content.Intent;

import com.huawei.hms.support.api.hwid.HuaweiIdAuthAPIService;
import com.huawei.hms.support.api.hwid.HuaweiIdAuthResult;

public final class HuaweiIdAuthAPIManager {
    public static final HuaweiIdAuthAPIService HuaweiIdAuthAPIService = new HuaweiIdAuthAPIService() {
        @Override
        public HuaweiIdAuthResult parseHuaweiIdFromIntent(Intent data) {
            return new HuaweiIdAuthResult(null);
        }
    };

    private HuaweiIdAuthAPIManager() {
    }
}
