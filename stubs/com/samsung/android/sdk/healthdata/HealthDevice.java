// Stand-in for com.samsung.android.sdk.healthdata.HealthDevice (Samsung Health Data SDK): a device that health data
// comes from; getUuid() is its uuid.
package com.samsung.android.sdk.healthdata;

public class HealthDevice {
    private final String uuid;

    public HealthDevice(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }
}
