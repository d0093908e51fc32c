// Stand-in for com.huawei.hms.support.hwid.request.HuaweiIdAuthParams (HUAWEI ID): what a sign-in asks for (ID
// token, access token, scopes). DEFAULT_AUTH_REQUEST_PARAM asks for nothing beyond the basic profile.
package com.huawei.hms.support.hwid.request;

import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.Collections;
import java.util.List;

public final class HuaweiIdAuthParams {
    public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM =
            new HuaweiIdAuthParams(false, false, Collections.<Scope>emptyList());

    private final boolean idToken;
    private final boolean accessToken;
    private final List<Scope> scopes;

    HuaweiIdAuthParams(boolean idToken, boolean accessToken, List<Scope> scopes) {
        this.idToken = idToken;
        this.accessToken = accessToken;
        this.scopes = Collections.unmodifiableList(scopes);
    }

    public boolean isIdTokenRequested() {
        return idToken;
    }

    public boolean isAccessTokenRequested() {
        return accessToken;
    }

    public List<Scope> getRequestScopeList() {
        return scopes;
    }
}
