/*
 * Holds one points entry: its id, timestamps and validity flag, the amounts earned and spent, the
 * object it concerns and its links. The explicit Object import makes the object field this
 * package's bean rather than java.lang.Object. The getters for id, creation time, modification
 * time, validity and links carry the same itemaccess annotations as NutritionDatum's.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.Object;
import itemaccess.ItemCollection;
import itemaccess.ItemCreationTime;
import itemaccess.ItemId;
import itemaccess.ItemModificationTime;
import itemaccess.ItemValid;
import java.util.List;

/**
 * A points booking: points earned or spent for an object.
 */
public class PointDatum {
    String id;
    String time;
    String modificationTime;
    Boolean valid;
    /**
     * Earned and spent are separate boxed Doubles, each null until set. No net balance is computed
     * here, so a null must be handled before any arithmetic unboxes it.
     */
    Double earned;
    Double spent;
    Object object;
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

    public Double getEarned() {
        return earned;
    }

    public void setEarned(Double earned) {
        this.earned = earned;
    }

    public Double getSpent() {
        return spent;
    }

    public void setSpent(Double spent) {
        this.spent = spent;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    @ItemCollection
    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
