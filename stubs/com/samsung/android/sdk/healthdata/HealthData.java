// Stand-in for com.samsung.android.sdk.healthdata.HealthData (Samsung Health Data SDK, not served by any registry
// here): one record of a health data type, as named values, with the uuid of the device it came from. A value never
// put reads as 0 or null.
package com.samsung.android.sdk.healthdata;

import java.util.HashMap;
import java.util.Map;

public class HealthData {
    private final Map<String, Object> values = new HashMap<>();
    private String sourceDevice;

    public HealthData() {
    }

    /** The device that measured the record: read back as its "deviceuuid" field. */
    public void setSourceDevice(String deviceUuid) {
        sourceDevice = deviceUuid;
        values.put("deviceuuid", deviceUuid);
    }

    public String getSourceDevice() {
        return sourceDevice;
    }

    public void putBlob(String key, byte[] value) {
        values.put(key, value);
    }

    public void putFloat(String key, float value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public byte[] getBlob(String key) {
        Object value = values.get(key);
        return value instanceof byte[] ? (byte[]) value : null;
    }

    public float getFloat(String key) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).floatValue() : 0f;
    }

    public int getInt(String key) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public long getLong(String key) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value != null ? value.toString() : null;
    }
}
