/*
 * Immutable event carrying one flag that says whether subscription data should be refreshed, with
 * a getter and a readable toString.
 */
package app.subscription;

public class SubscriptionRefreshEvent {
    private final boolean needToRefresh;

    public SubscriptionRefreshEvent(boolean needToRefresh) {
        this.needToRefresh = needToRefresh;
    }

    public boolean getNeedToRefresh() {
        return this.needToRefresh;
    }

    @Override
    public String toString() {
        return "SubscriptionRefreshEvent{needToRefresh=" + this.needToRefresh + '}';
    }
}
