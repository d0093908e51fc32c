// Stand-in for com.huawei.hms.support.api.hwid.HuaweiIdAuthResult (HUAWEI ID): the outcome of the sign-in screen.
package com.huawei.hms.support.api.hwid;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public final class HuaweiIdAuthResult {
    private final AuthHuaweiId huaweiId;

    public HuaweiIdAuthResult(AuthHuaweiId huaweiId) {
        this.huaweiId = huaweiId;
    }

    /** True when the screen signed an account in. */
    public boolean isSuccess() {
        return huaweiId != null;
    }

    public AuthHuaweiId getHuaweiId() {
        return huaweiId;
    }
}
