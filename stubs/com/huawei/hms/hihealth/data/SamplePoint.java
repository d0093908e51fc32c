// Stand-in for com.huawei.hms.hihealth.data.SamplePoint (HMS Health Kit): one sample of a data type, with its time
// interval, sampling time and field values. Times are kept in nanoseconds, as Health Kit does.
package com.huawei.hms.hihealth.data;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class SamplePoint {
    private final DataType dataType;
    private final Map<String, Value> fieldValues = new LinkedHashMap<>();
    private long startTimeNanos;
    private long endTimeNanos;
    private long samplingTimeNanos;

    public SamplePoint(DataType dataType) {
        this.dataType = dataType;
    }

    public DataType getDataType() {
        return dataType;
    }

    public SamplePoint setTimeInterval(long startTime, long endTime, TimeUnit unit) {
        startTimeNanos = unit.toNanos(startTime);
        endTimeNanos = unit.toNanos(endTime);
        return this;
    }

    public SamplePoint setSamplingTime(long samplingTime, TimeUnit unit) {
        samplingTimeNanos = unit.toNanos(samplingTime);
        return this;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startTimeNanos, TimeUnit.NANOSECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endTimeNanos, TimeUnit.NANOSECONDS);
    }

    public long getSamplingTime(TimeUnit unit) {
        return unit.convert(samplingTimeNanos, TimeUnit.NANOSECONDS);
    }

    /** The value of the field, created unset (reading 0) on first access so that it can be set. */
    public Value getFieldValue(Field field) {
        Value value = fieldValues.get(field.toString());
        if (value == null) {
            value = new Value();
            fieldValues.put(field.toString(), value);
        }
        return value;
    }

    /** The values set so far, keyed by field name. */
    public Map<String, Value> getFieldValues() {
        return fieldValues;
    }
}
