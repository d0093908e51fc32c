// Stand-in for com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper (HUAWEI ID): builds HuaweiIdAuthParams
// from a starting set.
package com.huawei.hms.support.hwid.request;

import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.List;

public final class HuaweiIdAuthParamsHelper {
    private boolean idToken;
    private boolean accessToken;
    private final List<Scope> scopes = new ArrayList<>();

    public HuaweiIdAuthParamsHelper(HuaweiIdAuthParams params) {
        idToken = params.isIdTokenRequested();
        accessToken = params.isAccessTokenRequested();
        scopes.addAll(params.getRequestScopeList());
    }

    public HuaweiIdAuthParamsHelper setIdToken() {
        idToken = true;
        return this;
    }

    public HuaweiIdAuthParamsHelper setAccessToken() {
        accessToken = true;
        return this;
    }

    public HuaweiIdAuthParamsHelper setScopeList(List<Scope> scopeList) {
        for (Scope scope : scopeList) {
            if (!scopes.contains(scope)) {
                scopes.add(scope);
            }
        }
        return this;
    }

    public HuaweiIdAuthParams createParams() {
        return new HuaweiIdAuthParams(idToken, accessToken, new ArrayList<>(scopes));
    }
}
