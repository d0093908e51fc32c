// Stand-in for com.huawei.hms.support.hwid.service.HuaweiIdAuthService (HUAWEI ID): sign-in, sign-out and
// revoking an app's authorization, as handed out by HuaweiIdAuthManager.getService.
package com.huawei.hms.support.hwid.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public interface HuaweiIdAuthService {
    /** The screen that signs a HUAWEI ID in; it returns its result to onActivityResult. */
    Intent getSignInIntent();

    Task<AuthHuaweiId> silentSignIn();

    Task<Void> signOut();

    Task<Void> cancelAuthorization();
}
