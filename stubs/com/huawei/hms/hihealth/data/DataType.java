// Stand-in for com.huawei.hms.hihealth.data.DataType (HMS Health Kit): a kind of health data, known by its name.
// Only the types the app reads are defined.
package com.huawei.hms.hihealth.data;

public final class DataType {
    public static final DataType DT_CONTINUOUS_STEPS_DELTA = new DataType("com.huawei.continuous.steps.delta");
    public static final DataType DT_CONTINUOUS_DISTANCE_TOTAL = new DataType("com.huawei.continuous.distance.total");
    public static final DataType DT_INSTANTANEOUS_BODY_WEIGHT = new DataType("com.huawei.instantaneous.body_weight");
    public static final DataType DT_INSTANTANEOUS_HEART_RATE = new DataType("com.huawei.instantaneous.heart_rate");
    public static final DataType DT_INSTANTANEOUS_ACTIVITY_SAMPLE = new DataType("com.huawei.instantaneous.activity.sample");
    public static final DataType POLYMERIZE_CONTINUOUS_HEART_RATE_STATISTICS = new DataType("com.huawei.continuous.heart_rate.statistics");

    private final String name;

    private DataType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
