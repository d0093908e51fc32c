// Stand-in for com.huawei.hms.hihealth.SettingController (HMS Health Kit): whether the user let this app read the
// Health app's data: granted with the account's sign-in when it granted Health Kit scopes.
package com.huawei.hms.hihealth;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class SettingController {
    private final AuthHuaweiId account;

    SettingController(AuthHuaweiId account) {
        this.account = account;
    }

    public Task<Boolean> getHealthAppAuthorization() {
        return Tasks.fromResult(account != null && !account.getAuthorizedScopes().isEmpty());
    }
}
