// Stand-in for com.huawei.hms.hihealth.data.ActivityRecord (HMS Health Kit): one workout record with its id, the
// app that wrote it, its activity type, time interval and optional summary.
package com.huawei.hms.hihealth.data;

import java.util.concurrent.TimeUnit;

public final class ActivityRecord {
    private final String id;
    private final String packageName;
    private final String activityType;
    private final long startTimeNanos;
    private final long endTimeNanos;
    private final ActivitySummary activitySummary;

    public ActivityRecord(String id, String packageName, String activityType, long startTime, long endTime,
                          TimeUnit unit, ActivitySummary activitySummary) {
        this.id = id;
        this.packageName = packageName;
        this.activityType = activityType;
        this.startTimeNanos = unit.toNanos(startTime);
        this.endTimeNanos = unit.toNanos(endTime);
        this.activitySummary = activitySummary;
    }

    public String getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getActivityType() {
        return activityType;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startTimeNanos, TimeUnit.NANOSECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endTimeNanos, TimeUnit.NANOSECONDS);
    }

    /** Null when the record has no summary. */
    public ActivitySummary getActivitySummary() {
        return activitySummary;
    }
}
