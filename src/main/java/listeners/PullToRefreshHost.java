package listeners;

/**
 * The pull-to-refresh host of the dashboard tabs, the same contract the child lists call.
 */
public interface PullToRefreshHost extends callbacks.PullToRefreshHost {
}
