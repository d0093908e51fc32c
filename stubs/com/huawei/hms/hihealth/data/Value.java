// Stand-in for com.huawei.hms.hihealth.data.Value (HMS Health Kit): one field value of a sample point. A value
// never set reads as 0.
package com.huawei.hms.hihealth.data;

public final class Value {
    private float floatValue;
    private int intValue;

    public void setFloatValue(float value) {
        floatValue = value;
        intValue = (int) value;
    }

    public void setIntValue(int value) {
        intValue = value;
        floatValue = value;
    }

    public float asFloatValue() {
        return floatValue;
    }

    public int asIntValue() {
        return intValue;
    }
}
