/*
 * One row of the connected services list, holding an id, a display name, an icon and whether the
 * service is connected.
 */
package com.ralnoto.tracker.legacy.model.beans;

/**
 * A row of the connected services list.
 */
public class SettingsApp {
    String id;
    String name;
    String icon;
    boolean connected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * Leaves id, name and icon null and connected false until the setters run.
     */
    public SettingsApp() {
    }

    /**
     * Fills all four fields at once, for rows built directly rather than through the setters.
     */
    public SettingsApp(String id, String name, String icon, boolean connected) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.connected = connected;
    }
}
