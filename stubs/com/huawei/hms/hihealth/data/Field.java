// Stand-in for com.huawei.hms.hihealth.data.Field (HMS Health Kit): a named value of a sample point. toString()
// gives the name, which is also the key of SamplePoint.getFieldValues().
package com.huawei.hms.hihealth.data;

public final class Field {
    public static final Field FIELD_STEPS = new Field("steps");
    public static final Field FIELD_DISTANCE = new Field("distance");
    public static final Field FIELD_BODY_WEIGHT = new Field("body_weight");
    public static final Field FIELD_BODY_FAT = new Field("body_fat");
    public static final Field FIELD_BODY_FAT_RATE = new Field("body_fat_rate");
    public static final Field FIELD_BPM = new Field("bpm");
    public static final Field FIELD_AVG = new Field("avg");

    private final String name;

    private Field(String name) {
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
