// Stand-in for com.samsung.android.sdk.healthdata.HealthDataStore (Samsung Health Data SDK): the connection to
// Samsung Health, the device's host app of the health records. connectService() connects and
// tells the listener onConnected. The records Samsung Health holds are kept here for the process, by data type:
// what a caller put in through HealthDataResolver's insert is what a read finds; the permissions the user granted
// (HealthPermissionManager.requestPermissions) are kept the same way.
package com.samsung.android.sdk.healthdata;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HealthDataStore {
    public interface ConnectionListener {
        void onConnected();

        void onConnectionFailed(HealthConnectionErrorResult error);

        void onDisconnected();
    }

    /** Samsung Health's records by data type. */
    private static final Map<String, List<HealthData>> RECORDS = new LinkedHashMap<>();
    /** The read/write permissions the user granted this app. */
    private static final Set<HealthPermissionManager.PermissionKey> GRANTED = new HashSet<>();

    private final Context context;
    private final ConnectionListener listener;
    private boolean connected;

    public HealthDataStore(Context context, ConnectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void connectService() {
        connected = true;
        listener.onConnected();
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

    Context getContext() {
        return context;
    }

    static synchronized List<HealthData> records(String dataType) {
        return new ArrayList<>(RECORDS.getOrDefault(dataType, new ArrayList<HealthData>()));
    }

    static synchronized void addRecords(String dataType, List<HealthData> data) {
        RECORDS.computeIfAbsent(dataType, k -> new ArrayList<>()).addAll(data);
    }

    static synchronized boolean isGranted(HealthPermissionManager.PermissionKey key) {
        return GRANTED.contains(key);
    }

    static synchronized void grant(Set<HealthPermissionManager.PermissionKey> keys) {
        GRANTED.addAll(keys);
    }
}
