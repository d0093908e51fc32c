package com.ralnoto.tracker.legacy.model;

/**
 * The latest version of the app in the store.
 */
public class Version {
    private String version;

    public String getVersion() {
        return version;
    }
}
