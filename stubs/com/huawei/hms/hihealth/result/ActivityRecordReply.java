// Stand-in for com.huawei.hms.hihealth.result.ActivityRecordReply (HMS Health Kit): the workout records a read
// returned.
package com.huawei.hms.hihealth.result;

import com.huawei.hms.hihealth.data.ActivityRecord;

import java.util.List;

public final class ActivityRecordReply {
    private final List<ActivityRecord> activityRecords;

    public ActivityRecordReply(List<ActivityRecord> activityRecords) {
        this.activityRecords = activityRecords;
    }

    public List<ActivityRecord> getActivityRecords() {
        return activityRecords;
    }
}
