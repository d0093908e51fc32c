package callbacks;

/**
 * A screen or part of one that reloads its content on request (refresh action, bus events, a
 * parent refreshing its children).
 */
public interface Refreshable2 {

    void refresh();

    /**
     * Same as refresh, for screens that name their reload so.
     */
    default void reload() {
        refresh();
    }
}
