package app.shealth;

/**
 * The Samsung Health link as the tracker list sees it: whether it is connected, and when it last synced.
 */
public interface ConnectionStatus2 {

    /** Whether the user connected Samsung Health. */
    boolean isConnected();

    /** Time of the last successful sync, in milliseconds since the epoch. */
    long lastSyncTimeMillis();
}
