// Stand-in for com.huawei.hms.hihealth.ActivityRecordsController (HMS Health Kit): reads workout records. The Health
// app here holds none, so a signed-in account reads an empty list; without one reads fail with
// HiHealthStatusCodes.NOT_SIGNED_IN.
package com.huawei.hms.hihealth;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.hihealth.options.ActivityRecordReadOptions;
import com.huawei.hms.hihealth.result.ActivityRecordReply;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class ActivityRecordsController {
    private final AuthHuaweiId account;

    ActivityRecordsController(AuthHuaweiId account) {
        this.account = account;
    }

    public Task<ActivityRecordReply> getActivityRecord(ActivityRecordReadOptions options) {
        if (account != null && !account.getAuthorizedScopes().isEmpty()) {
            return Tasks.fromResult(new ActivityRecordReply(new java.util.ArrayList<com.huawei.hms.hihealth.data.ActivityRecord>()));
        }
        return Tasks.fromException(new ApiException(HiHealthStatusCodes.NOT_SIGNED_IN));
    }
}
