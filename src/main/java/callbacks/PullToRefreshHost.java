package callbacks;

/**
 * A screen that holds the pull-to-refresh of the lists inside it: a child list tells it when its
 * load has ended.
 */
public interface PullToRefreshHost {

    /** Ends the refresh animation. */
    void stopRefreshing();

    /** Lets the user pull to refresh. */
    void enableRefresh();

    /**
     * Ends the first-load indicator; a host that shows none besides the refresh animation has
     * nothing more to hide.
     */
    default void stopLoading() {
    }
}
