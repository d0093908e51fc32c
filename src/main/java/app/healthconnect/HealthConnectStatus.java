package app.healthconnect;

/**
 * The Health Connect link as the tracker list sees it: whether it is connected, and when it last synced.
 */
public interface HealthConnectStatus {

    /** Whether the user connected Health Connect. */
    boolean isConnected();

    /** Time of the last successful sync, in milliseconds since the epoch. */
    long lastSyncTimeMillis();
}
