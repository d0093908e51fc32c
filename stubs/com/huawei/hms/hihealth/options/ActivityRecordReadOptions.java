// Stand-in for com.huawei.hms.hihealth.options.ActivityRecordReadOptions (HMS Health Kit): which workout records
// ActivityRecordsController.getActivityRecord reads: a time interval, and whether records of all apps count.
package com.huawei.hms.hihealth.options;

import java.util.concurrent.TimeUnit;

/**
 * Holds an immutable read request built by its Builder: times are stored as nanoseconds and
 * converted per call, and all-apps stays false unless readActivityRecordsFromAllApps is called.
 */
public final class ActivityRecordReadOptions {
    private final long startTimeNanos;
    private final long endTimeNanos;
    private final boolean allApps;

    private ActivityRecordReadOptions(Builder builder) {
        startTimeNanos = builder.startTimeNanos;
        endTimeNanos = builder.endTimeNanos;
        allApps = builder.allApps;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startTimeNanos, TimeUnit.NANOSECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endTimeNanos, TimeUnit.NANOSECONDS);
    }

    public boolean isReadFromAllApps() {
        return allApps;
    }

    public static final class Builder {
        private long startTimeNanos;
        private long endTimeNanos;
        private boolean allApps;

        public Builder setTimeInterval(long startTime, long endTime, TimeUnit unit) {
            startTimeNanos = unit.toNanos(startTime);
            endTimeNanos = unit.toNanos(endTime);
            return this;
        }

        public Builder readActivityRecordsFromAllApps() {
            allApps = true;
            return this;
        }

        public ActivityRecordReadOptions build() {
            return new ActivityRecordReadOptions(this);
        }
    }
}
