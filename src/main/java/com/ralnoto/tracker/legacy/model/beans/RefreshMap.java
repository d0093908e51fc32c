package com.ralnoto.tracker.legacy.model.beans;

/**
 * Which parts of the screen to reload.
 */
public class RefreshMap {
    boolean refresh;

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}
