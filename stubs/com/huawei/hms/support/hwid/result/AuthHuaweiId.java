// Stand-in for com.huawei.hms.support.hwid.result.AuthHuaweiId (HUAWEI ID): a signed-in account and the scopes it
// granted this app.
package com.huawei.hms.support.hwid.result;

import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class AuthHuaweiId {
    private final Set<Scope> authorizedScopes;

    public AuthHuaweiId(Set<Scope> authorizedScopes) {
        this.authorizedScopes = Collections.unmodifiableSet(new LinkedHashSet<>(authorizedScopes));
    }

    public Set<Scope> getAuthorizedScopes() {
        return authorizedScopes;
    }
}
