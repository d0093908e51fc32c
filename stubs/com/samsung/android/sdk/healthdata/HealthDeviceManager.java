// Stand-in for com.samsung.android.sdk.healthdata.HealthDeviceManager (Samsung Health Data SDK): c() is the SDK's
// getLocalDevice(). Samsung Health registers the local device; it is not on this device, so there is none and c()
// fails as the SDK does on a store that is not connected.
package com.samsung.android.sdk.healthdata;

public class HealthDeviceManager {
    private final HealthDataStore store;

    public HealthDeviceManager(HealthDataStore store) {
        this.store = store;
    }

    public HealthDevice c() {
        throw new IllegalStateException("Samsung Health is not connected");
    }
}
