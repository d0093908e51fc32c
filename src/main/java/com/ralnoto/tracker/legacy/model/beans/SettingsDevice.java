package com.ralnoto.tracker.legacy.model.beans;

/**
 * A row of the devices list: a Bluetooth heart rate monitor, its connection status (the icon
 * code shown beside it) and a description (its hardware address).
 */
public class SettingsDevice {
    String address;
    String name;
    String status;
    String description;

    public SettingsDevice(String address, String name, String status, String description) {
        this.address = address;
        this.name = name;
        this.status = status;
        this.description = description;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) return true;
        if (!(o instanceof SettingsDevice)) return false;
        String other = ((SettingsDevice) o).address;
        return address == null ? other == null : address.equals(other);
    }

    @Override
    public int hashCode() {
        return address == null ? 0 : address.hashCode();
    }
}
