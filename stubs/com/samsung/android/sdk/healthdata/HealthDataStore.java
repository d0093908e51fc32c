// Stand-in for com.samsung.android.sdk.healthdata.HealthDataStore (Samsung Health Data SDK): the connection to
// Samsung Health. Samsung Health is not on this device, so connectService() (also called n()) reports
// onConnectionFailed with PLATFORM_NOT_INSTALLED and no resolution, and the store never gets connected.
package com.samsung.android.sdk.healthdata;

import android.content.Context;

public class HealthDataStore {
    public interface ConnectionListener {
        void onConnected();

        void onConnectionFailed(HealthConnectionErrorResult error);

        void onDisconnected();
    }

    private final Context context;
    private final ConnectionListener listener;
    private boolean connected;

    public HealthDataStore(Context context, ConnectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void connectService() {
        listener.onConnectionFailed(
                new HealthConnectionErrorResult(HealthConnectionErrorResult.PLATFORM_NOT_INSTALLED, false));
    }

    public void n() {
        connectService();
    }

    /** Disconnecting a store that is connected tells the listener; otherwise nothing happens. */
    public void disconnectService() {
        if (connected) {
            connected = false;
            listener.onDisconnected();
        }
    }

    boolean isConnected() {
        return connected;
    }
}
