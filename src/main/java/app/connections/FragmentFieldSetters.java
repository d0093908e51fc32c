/*
 * Write injected collaborators (the Health Connect connection, the paired Bluetooth status, the
 * optional connection status and the layout mode) straight into a ServicesListFragment's
 * package-visible fields. None of them checks its value, and the fragment later calls isConnected
 * on the three services without null checks.
 */
package app.connections;

import healthconnect.HealthConnectConnection;
import bluetooth.BluetoothStatus;
import connection.ConnectionStatus2;

public abstract class FragmentFieldSetters {
    public static void setHealthConnectService(ServicesListFragment servicesListFragment, HealthConnectConnection value) {
        servicesListFragment.healthConnectService = value;
    }

    public static void setPairedService(ServicesListFragment servicesListFragment, BluetoothStatus value) {
        servicesListFragment.pairedService = value;
    }

    public static void setOptionalService(ServicesListFragment servicesListFragment, ConnectionStatus2 value) {
        servicesListFragment.optionalService = value;
    }

    public static void setLayoutMode(ServicesListFragment servicesListFragment, int value) {
        servicesListFragment.layoutMode = value;
    }
}
