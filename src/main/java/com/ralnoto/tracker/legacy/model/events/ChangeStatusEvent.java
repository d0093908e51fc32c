package com.ralnoto.tracker.legacy.model.events;

/**
 * Posted when the activity of a manually entered workout was changed.
 */
public class ChangeStatusEvent {
    private final boolean somethingChanged;
    private final String activityKey;

    public ChangeStatusEvent(boolean somethingChanged, String activityKey) {
        this.somethingChanged = somethingChanged;
        this.activityKey = activityKey;
    }

    public boolean isSomethingChanged() {
        return somethingChanged;
    }

    public String getActivityKey() {
        return activityKey;
    }
}
