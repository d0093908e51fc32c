package refresh;

/**
 * A screen or part of one that can reload its content on request, for example from a refresh
 * action or a parent refreshing its visible children.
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
