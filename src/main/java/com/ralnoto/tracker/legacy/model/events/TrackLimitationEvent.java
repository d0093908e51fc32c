package com.ralnoto.tracker.legacy.model.events;

/**
 * Posted when a limit of tracking was hit (speed, GPS), or cleared.
 */
public class TrackLimitationEvent {
    public final int handleType;
    public final boolean showWarning;

    public TrackLimitationEvent(int handleType, boolean showWarning) {
        this.handleType = handleType;
        this.showWarning = showWarning;
    }

    public static final Integer HANDLE_SPEED_LIMIT_TYPE = 1;
    public static final Integer HANDLE_GPS_LIMIT_TYPE = 2;
}
