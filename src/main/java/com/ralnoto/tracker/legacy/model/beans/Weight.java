/*
 * Holds one weight reading as the server returns it: id, times, mass and fat mass, source, two
 * flags and links. The getters for id, creation time, modification time, validity and links carry
 * itemaccess annotations named for those roles. Expiration time, the masses, source and deletable
 * carry none.
 */
package com.ralnoto.tracker.legacy.model.beans;

import itemaccess.ItemCollection;
import itemaccess.ItemCreationTime;
import itemaccess.ItemId;
import itemaccess.ItemModificationTime;
import itemaccess.ItemValid;
import java.util.List;

/**
 * A weight reading stored on the server.
 */
public class Weight {
    String id;
    String time;
    String modificationTime;
    String expirationTime;
    /**
     * Double rather than double, so a missing mass stays null; callers must check before unboxing
     * it.
     */
    Double mass;
    Double fatMass;
    String source;
    Boolean deletable;
    /**
     * Boxed like deletable, so a reading that lacks this value keeps null instead of false.
     */
    Boolean valid;
    List<Link> links;

    @ItemId
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @ItemCreationTime
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @ItemModificationTime
    public String getModificationTime() {
        return modificationTime;
    }

    public void setModificationTime(String modificationTime) {
        this.modificationTime = modificationTime;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    public Double getMass() {
        return mass;
    }

    public void setMass(Double mass) {
        this.mass = mass;
    }

    public Double getFatMass() {
        return fatMass;
    }

    public void setFatMass(Double fatMass) {
        this.fatMass = fatMass;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Boolean getDeletable() {
        return deletable;
    }

    public void setDeletable(Boolean deletable) {
        this.deletable = deletable;
    }

    @ItemValid
    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    @ItemCollection
    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
