// Stand-in for com.huawei.hms.support.hwid.HuaweiIdAuthManager (HUAWEI ID, a sign-in service of the device). The
// signed-in account is kept here for the process: the sign-in screen (SignInHubActivity) signs the user in with
// the scopes the app asked for; silent sign-in answers that account, or fails with NOT_SIGNED_IN before a sign-in
// and after a sign-out (or a cancelled authorization); getExtendedAuthResult is that account (no scopes when none).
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

import java.util.ArrayList;
import java.util.Collections;

public final class HuaweiIdAuthManager {
    private HuaweiIdAuthManager() {
    }

    public static HuaweiIdAuthService getService(Context context, HuaweiIdAuthParams params) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new HuaweiIdAuthService() {
            @Override
            public Intent getSignInIntent() {
                ArrayList<String> scopes = new ArrayList<>();
                for (Scope scope : params.getRequestScopeList()) {
                    scopes.add(scope.getScopeUri());
                }
                return new Intent(appContext, SignInHubActivity.class).putStringArrayListExtra(SignInHubActivity.EXTRA_SCOPES, scopes);
            }

            @Override
            public Task<AuthHuaweiId> silentSignIn() {
                AuthHuaweiId account = signedIn;
                return account != null ? Tasks.fromResult(account)
                        : Tasks.<AuthHuaweiId>fromException(new ApiException(HiHealthStatusCodes.NOT_SIGNED_IN));
            }

            @Override
            public Task<Void> signOut() {
                signedIn = null;
                return Tasks.fromResult(null);
            }

            @Override
            public Task<Void> cancelAuthorization() {
                signedIn = null;
                return Tasks.fromResult(null);
            }
        };
    }

    /** The account that the given Health Kit options were granted to: the signed-in one; none grants nothing. */
    public static AuthHuaweiId getExtendedAuthResult(HiHealthOptions options) {
        AuthHuaweiId account = signedIn;
        return account != null ? account : new AuthHuaweiId(Collections.<Scope>emptySet());
    }

    private static volatile AuthHuaweiId signedIn;

    /** The sign-in screen signed the user in, granting the scopes the app asked for. */
    static void signIn(AuthHuaweiId account) {
        signedIn = account;
    }

    static AuthHuaweiId signedInAccount() {
        return signedIn;
    }
}
