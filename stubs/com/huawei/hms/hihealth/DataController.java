// Stand-in for com.huawei.hms.hihealth.DataController (HMS Health Kit): reads sample data. Without HMS Core no
// account is signed in, so reads fail with HiHealthStatusCodes.NOT_SIGNED_IN.
package com.huawei.hms.hihealth;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.hihealth.data.DataType;
import com.huawei.hms.hihealth.data.SampleSet;
import com.huawei.hms.hihealth.options.ReadOptions;
import com.huawei.hms.hihealth.result.ReadReply;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class DataController {
    private final AuthHuaweiId account;

    DataController(AuthHuaweiId account) {
        this.account = account;
    }

    public Task<ReadReply> read(ReadOptions options) {
        return Tasks.fromException(new ApiException(HiHealthStatusCodes.NOT_SIGNED_IN));
    }

    /** startTime and endTime are days as yyyyMMdd numbers. */
    public Task<SampleSet> readDailySummation(DataType dataType, int startTime, int endTime) {
        return Tasks.fromException(new ApiException(HiHealthStatusCodes.NOT_SIGNED_IN));
    }
}
