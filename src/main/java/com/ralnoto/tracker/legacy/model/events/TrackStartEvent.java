package com.ralnoto.tracker.legacy.model.events;

/**
 * Posted when tracking started or stopped.
 */
public class TrackStartEvent {
    private final boolean tracking;
    private final Boolean stoppedFromNotification;

    public TrackStartEvent(boolean tracking, Boolean stoppedFromNotification) {
        this.tracking = tracking;
        this.stoppedFromNotification = stoppedFromNotification;
    }

    public boolean isTracking() {
        return tracking;
    }

    /** True when tracking was stopped from the notification; null when not told. */
    public Boolean isStoppedFromNotification() {
        return stoppedFromNotification;
    }
}
