// Stand-in for com.huawei.hms.hihealth.data.ActivitySummary (HMS Health Kit): the summary points of a workout
// record (e.g. total distance, heart-rate statistics), one sample point per data type.
package com.huawei.hms.hihealth.data;

import java.util.ArrayList;
import java.util.List;

public final class ActivitySummary {
    private final List<SamplePoint> dataSummary = new ArrayList<>();

    public List<SamplePoint> getDataSummary() {
        return dataSummary;
    }
}
