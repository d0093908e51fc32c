/*
 * Represents one stored body data entry: the same values as Body plus id, timestamps, validity, a
 * deleted flag, deletability and links. The itemaccess annotations on the id, time, modification
 * time, valid and links getters mark what that mechanism reads; deleted and deletable carry no
 * such annotation.
 */
package com.ralnoto.tracker.legacy.model.beans;

import itemaccess.ItemCollection;
import itemaccess.ItemCreationTime;
import itemaccess.ItemId;
import itemaccess.ItemModificationTime;
import itemaccess.ItemValid;
import java.util.List;

/**
 * Body data of the user stored on the server.
 */
public class BodyDatum {
    String id;
    String time;
    String modificationTime;
    /**
     * Sex and date of birth are kept as strings; no parsing or format check happens here.
     */
    String sex;
    String dateOfBirth;
    Double height;
    Double waist;
    Boolean valid;
    String source;
    /**
     * Separate from valid: this class keeps the deleted flag and validity independent and does not
     * link the two.
     */
    Boolean deleted;
    /**
     * Boxed, so null is possible alongside true and false, and unboxing a null throws a
     * NullPointerException.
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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public Double getHeight() {
        return height;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public Double getWaist() {
        return waist;
    }

    public void setWaist(Double waist) {
        this.waist = waist;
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

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    /** Whether the user may delete the entry (false for entries from external sources). */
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
