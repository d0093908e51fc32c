/*
 * A user's link to an outside service: its id, service name, raw status string, validity flag,
 * transmission time, free-form settings and links. isConnected reads the raw status through
 * ConnectionStatus, so callers need no parsing of their own.
 */
package com.ralnoto.tracker.legacy.model.beans;

import itemaccess.ItemCollection;
import itemaccess.ItemId;
import itemaccess.ItemValid;
import java.util.List;
import java.util.Map;

/**
 * A connection of the user to an outside service (tracker, app), with its status and settings.
 */
public class ConnectionDatum {
    String id;
    String service;
    String status;
    Boolean valid;
    String transmissionTime;
    /**
     * Values are plain Objects, so readers must check their type before casting.
     */
    Map<String,java.lang.Object> settings;
    List<Link> links;

    /**
     * ItemId, ItemValid and ItemCollection mark these getters for the itemaccess library; moving
     * them to other getters changes what that library reads.
     */
    @ItemId
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @ItemValid
    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public String getTransmissionTime() {
        return transmissionTime;
    }

    public void setTransmissionTime(String transmissionTime) {
        this.transmissionTime = transmissionTime;
    }

    public Map<String,java.lang.Object> getSettings() {
        return settings;
    }

    public void setSettings(Map<String,java.lang.Object> settings) {
        this.settings = settings;
    }

    @ItemCollection
    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    /** True when the connection is established. */
    public boolean isConnected() {
        return ConnectionStatus.fromString(status) == ConnectionStatus.CONNECTED;
    }
}
