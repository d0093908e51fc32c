// Stand-in for com.samsung.android.sdk.healthdata.HealthDeviceManager (Samsung Health Data SDK): getLocalDevice() is
// the device Samsung Health registered for this phone, one uuid for the process.
package com.samsung.android.sdk.healthdata;

public class HealthDeviceManager {
    private final HealthDataStore store;

    public HealthDeviceManager(HealthDataStore store) {
        this.store = store;
    }

    private static final HealthDevice LOCAL_DEVICE = new HealthDevice(java.util.UUID.randomUUID().toString());

    public HealthDevice getLocalDevice() {
        return LOCAL_DEVICE;
    }
}
