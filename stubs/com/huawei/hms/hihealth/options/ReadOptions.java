// Stand-in for com.huawei.hms.hihealth.options.ReadOptions (HMS Health Kit): what DataController.read reads (data
// types and a time range), built with new ReadOptions.Builder().read(type).setTimeRange(start, end, unit).build().
package com.huawei.hms.hihealth.options;

import com.huawei.hms.hihealth.data.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class ReadOptions {
    private final List<DataType> dataTypes;
    private final long startTimeNanos;
    private final long endTimeNanos;

    private ReadOptions(Builder builder) {
        dataTypes = Collections.unmodifiableList(new ArrayList<>(builder.dataTypes));
        startTimeNanos = builder.startTimeNanos;
        endTimeNanos = builder.endTimeNanos;
    }

    public List<DataType> getDataTypes() {
        return dataTypes;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startTimeNanos, TimeUnit.NANOSECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endTimeNanos, TimeUnit.NANOSECONDS);
    }

    public static final class Builder {
        private final List<DataType> dataTypes = new ArrayList<>();
        private long startTimeNanos;
        private long endTimeNanos;

        public Builder read(DataType dataType) {
            dataTypes.add(dataType);
            return this;
        }

        public Builder setTimeRange(long startTime, long endTime, TimeUnit unit) {
            startTimeNanos = unit.toNanos(startTime);
            endTimeNanos = unit.toNanos(endTime);
            return this;
        }

        public ReadOptions build() {
            return new ReadOptions(this);
        }
    }
}
