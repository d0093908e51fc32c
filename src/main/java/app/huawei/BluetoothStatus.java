package app.huawei;

/**
 * The Huawei Health link as the tracker list sees it: whether it is connected, and when it last synced.
 */
public interface BluetoothStatus {

    /** Whether the user connected Huawei Health. */
    boolean isConnected();

    /** Time of the last successful sync, in milliseconds since the epoch. */
    long lastSyncTimeMillis();
}
