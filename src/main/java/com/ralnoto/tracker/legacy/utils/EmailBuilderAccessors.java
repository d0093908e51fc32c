/*
 * Static setters that store a ConnectionStatus2 and a BluetoothStatus directly into a
 * SupportReportBuilder's wifiConnection and bluetoothConnection fields.
 */
package com.ralnoto.tracker.legacy.utils;

import bluetooth.BluetoothStatus;
import connection.ConnectionStatus2;

public abstract class EmailBuilderAccessors {
    public static void setEmailRenderer(final SupportReportBuilder supportReportBuilder, final ConnectionStatus2 wifiConnection) {
        supportReportBuilder.wifiConnection = wifiConnection;
    }

    public static void setEmailListener(final SupportReportBuilder supportReportBuilder, final BluetoothStatus bluetoothConnection) {
        supportReportBuilder.bluetoothConnection = bluetoothConnection;
    }
}
