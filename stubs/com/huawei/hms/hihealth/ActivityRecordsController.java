// Stand-in for com.huawei.hms.hihealth.ActivityRecordsController (HMS Health Kit): reads workout records. Without
// HMS Core no account is signed in, so reads fail with HiHealthStatusCodes.NOT_SIGNED_IN.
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
        return Tasks.fromException(new ApiException(HiHealthStatusCodes.NOT_SIGNED_IN));
    }
}
