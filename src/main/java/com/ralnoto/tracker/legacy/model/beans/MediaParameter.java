/*
 * Carries a time and a type string, optionally with a Sharing built with group, public and user
 * all set to true.
 */
package com.ralnoto.tracker.legacy.model.beans;

public class MediaParameter {

    String time;
    String type;
    Sharing sharing;

    public MediaParameter(String time, String type) {
        this.time = time;
        this.type = type;
    }

    /**
     * With useSharing false, sharing stays null exactly as with the two-argument constructor; the
     * getters and setters never touch sharing.
     */
    public MediaParameter(String time, String type, boolean useSharing) {
        this.time = time;
        this.type = type;
        if (useSharing) {
            sharing = new Sharing.Builder().group(true).thePublic(true).user(true).build();
        }
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }
}
