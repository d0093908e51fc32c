/*
 * Holds only the display name of a group, which may be null.
 */
package com.ralnoto.tracker.legacy.model.beans;

/**
 * Name of a group.
 */
public class GroupName {
    String displayName;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
