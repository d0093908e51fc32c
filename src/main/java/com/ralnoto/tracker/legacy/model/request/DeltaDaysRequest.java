package com.ralnoto.tracker.legacy.model.request;

/**
 * Asks for the health score changes of the last days.
 */
public class DeltaDaysRequest {
    int deltaDays;

    public int getDeltaDays() {
        return deltaDays;
    }

    public void setDeltaDays(int deltaDays) {
        this.deltaDays = deltaDays;
    }

    public DeltaDaysRequest() {
    }

    public DeltaDaysRequest(int deltaDays) {
        this.deltaDays = deltaDays;
    }
}
