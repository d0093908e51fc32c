/*
 * Represents one stored blood pressure reading: systolic and diastolic values, its source, whether
 * it may be deleted, and its validity and links. The itemaccess annotations on the id, time,
 * modification time, valid and links getters tell that mechanism which properties identify and
 * date the item; source and deletable are plain properties outside it.
 */
package com.ralnoto.tracker.legacy.model.beans;

import itemaccess.ItemCollection;
import itemaccess.ItemCreationTime;
import itemaccess.ItemId;
import itemaccess.ItemModificationTime;
import itemaccess.ItemValid;
import java.util.List;

/**
 * A blood pressure reading stored on the server.
 */
public class BloodPressureDatum {
    String id;
    String time;
    String modificationTime;
    /**
     * Both pressures are boxed Integers, so a missing value stays null; nothing here checks that
     * systolic exceeds diastolic or that either lies in a range.
     */
    Integer systolic;
    Integer diastolic;
    Boolean valid;
    String source;
    /**
     * A Boolean object, so callers must handle null as well as true and false; unboxing a null
     * here throws a NullPointerException.
     */
    Boolean deletable;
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

    public Integer getSystolic() {
        return systolic;
    }

    public void setSystolic(Integer systolic) {
        this.systolic = systolic;
    }

    public Integer getDiastolic() {
        return diastolic;
    }

    public void setDiastolic(Integer diastolic) {
        this.diastolic = diastolic;
    }

    @ItemValid
    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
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

    @ItemCollection
    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
