/*
 * Immutable pair of a success flag and a developer payload string, with getters for both and a
 * readable toString.
 */
package app.subscription;

public class SubscriptionDeveloperPayloadEvent {
    private final boolean success;
    private final String developerPayload;

    public SubscriptionDeveloperPayloadEvent(boolean success, String developerPayload) {
        this.success = success;
        this.developerPayload = developerPayload;
    }

    public String getDeveloperPayload() {
        return this.developerPayload;
    }

    public boolean isSuccess() {
        return this.success;
    }

    @Override
    public String toString() {
        // The payload is wrapped in single quotes, so a null payload prints as 'null'.
        return "SubscriptionDeveloperPayloadEvent{isSuccess=" + this.success + ", developerPayload='" + this.developerPayload + '\'' + '}';
    }
}
