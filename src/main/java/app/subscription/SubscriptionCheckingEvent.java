/*
 * Immutable result of a subscription check, carrying success and expiry flags and a raw list of
 * subscriptions. Only the two flags have getters, so the list shows up only in toString, which
 * prints it through the list's own toString.
 */
package app.subscription;

import java.util.List;

public class SubscriptionCheckingEvent {
    private final boolean success;
    private final boolean expired;
    private final List subscriptions;

    public SubscriptionCheckingEvent(boolean success, boolean expired, List subscriptions) {
        this.success = success;
        this.expired = expired;
        this.subscriptions = subscriptions;
    }

    public boolean isExpired() {
        return this.expired;
    }

    public boolean isSuccess() {
        return this.success;
    }

    @Override
    public String toString() {
        return "SubscriptionCheckingEvent{isSuccess=" + this.success + ", isExpired=" + this.expired + ", subscriptions=" + this.subscriptions + '}';
    }
}
