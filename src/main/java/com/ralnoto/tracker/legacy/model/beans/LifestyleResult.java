/*
 * Holds one lifestyle resource as the server returns it: its id, creation and modification time
 * strings, a validity flag, the list of answer entries and the resource links. Each field has a
 * plain getter and setter. The getters for id, times, validity, data and links carry the matching
 * itemaccess annotation, so code that finds these values by annotation rather than by name reads
 * them here.
 */
package com.ralnoto.tracker.legacy.model.beans;

import itemaccess.ItemCollection;
import itemaccess.ItemCreationTime;
import itemaccess.ItemId;
import itemaccess.ItemModificationTime;
import itemaccess.ItemValid;
import itemaccess.ItemsRetriever;
import java.util.List;

/**
 * The lifestyle answers of the user stored on the server.
 */
public class LifestyleResult {
    String id;
    String time;
    String modificationTime;
    Boolean valid;
    /**
     * getData and getLinks return the stored list itself, so a caller that changes it changes this
     * result.
     */
    List<LifestylesDatum> data;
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

    @ItemValid
    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    @ItemsRetriever
    public List<LifestylesDatum> getData() {
        return data;
    }

    public void setData(List<LifestylesDatum> data) {
        this.data = data;
    }

    @ItemCollection
    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
