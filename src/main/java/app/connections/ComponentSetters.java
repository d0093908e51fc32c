/*
 * Writes a BluetoothStatus value straight into the given fragment's package-visible healthClient
 * field, with no checks.
 */
package app.connections;

import app.health.BluetoothStatus;

public abstract class  ComponentSetters {
    public static void setEventSink(HuaweiConnectFragment headUnitLinkFragment, BluetoothStatus value) {
        headUnitLinkFragment.healthClient = value;
    }
}
