// Stand-in for com.huawei.hms.support.hwid.HuaweiIdAuthAPIManager (HUAWEI ID). Its HuaweiIdAuthAPIService reads
// the sign-in screen's result: a success when the screen (SignInHubActivity) returned an account's scopes and that
// account is signed in.
package com.huawei.hms.support.hwid;

import android.content.Intent;

import com.huawei.hms.support.api.hwid.HuaweiIdAuthAPIService;
import com.huawei.hms.support.api.hwid.HuaweiIdAuthResult;

public final class HuaweiIdAuthAPIManager {
    public static final HuaweiIdAuthAPIService HuaweiIdAuthAPIService = new HuaweiIdAuthAPIService() {
        @Override
        public HuaweiIdAuthResult parseHuaweiIdFromIntent(Intent data) {
            boolean signedIn = data != null && data.hasExtra(SignInHubActivity.EXTRA_SCOPES);
            return new HuaweiIdAuthResult(signedIn ? HuaweiIdAuthManager.signedInAccount() : null);
        }
    };

    private HuaweiIdAuthAPIManager() {
    }
}
