// Stand-in for com.huawei.hms.support.hwid.HuaweiIdAuthManager (HUAWEI ID). No HMS Core runs here, so no account is
// ever signed in: silent sign-in fails with an ApiException, the sign-in screen (HealthKitAuthHubActivity here)
// closes with a failure, and the account of getExtendedAuthResult holds no scopes.
package com.huawei.hms.support.hwid;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.hihealth.HiHealthOptions;
import com.huawei.hms.hihealth.HiHealthStatusCodes;
import com.huawei.hms.hihealth.activity.HealthKitAuthHubActivity;
import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

import java.util.Collections;

public final class HuaweiIdAuthManager {
    private HuaweiIdAuthManager() {
    }

    public static HuaweiIdAuthService getService(Context context, HuaweiIdAuthParams params) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new HuaweiIdAuthService() {
            @Override
            public Intent getSignInIntent() {
                return new Intent(appContext, HealthKitAuthHubActivity.class);
            }

            @Override
            public Task<AuthHuaweiId> silentSignIn() {
                return Tasks.fromException(new ApiException(HiHealthStatusCodes.NOT_SIGNED_IN));
            }

            @Override
            public Task<Void> signOut() {
                return Tasks.fromResult(null);
            }

            @Override
            public Task<Void> cancelAuthorization() {
                return Tasks.fromResult(null);
            }
        };
    }

    /** The account that the given Health Kit options were granted to: none is signed in, so it grants nothing. */
    public static AuthHuaweiId getExtendedAuthResult(HiHealthOptions options) {
        return new AuthHuaweiId(Collections.<Scope>emptySet());
    }
}
