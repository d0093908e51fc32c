package com.ralnoto.tracker.legacy.model.events;

/**
 * Posted when the tracked speed left or re-entered the range of the activity.
 */
public class TrackOutOfRangeEvent {
    public final boolean showWarning;

    public TrackOutOfRangeEvent(boolean showWarning) {
        this.showWarning = showWarning;
    }
}
