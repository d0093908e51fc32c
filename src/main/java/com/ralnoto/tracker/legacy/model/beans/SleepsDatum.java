/*
 * One night of sleep as stored on the server. It holds bed, asleep and awoken values, an
 * efficiency, the sources it came from, its creator, a validity flag and links. The itemaccess
 * annotations mark the getters for id, creation time, modification time, validity and links.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.custom.Creator;
import itemaccess.ItemCollection;
import itemaccess.ItemCreationTime;
import itemaccess.ItemId;
import itemaccess.ItemModificationTime;
import itemaccess.ItemValid;
import java.util.List;

/**
 * A night of sleep stored on the server.
 */
public class SleepsDatum {
    /**
     * Set by the server, unlike PostSleepRequest, which carries no id field.
     */
    String id;
    String time;
    String modificationTime;
    String originId;
    /**
     * The counts and the efficiency are boxed, so a value never set stays null instead of 0 or
     * 0.0.
     */
    Integer bed;
    Integer asleep;
    Integer awoken;
    /**
     * Stored as given; nothing in this class computes it from bed, asleep or awoken.
     */
    Double efficiency;
    String source;
    /**
     * A single source and an array of sources are kept side by side. The array is returned itself,
     * not copied.
     */
    String[] sources;
    /**
     * The Creator type from the custom package, not the Subject that SocialChallenge uses for its
     * creator.
     */
    Creator creator;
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

    public String getOriginId() {
        return originId;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    public Integer getBed() {
        return bed;
    }

    public void setBed(Integer bed) {
        this.bed = bed;
    }

    public Integer getAsleep() {
        return asleep;
    }

    public void setAsleep(Integer asleep) {
        this.asleep = asleep;
    }

    public Integer getAwoken() {
        return awoken;
    }

    public void setAwoken(Integer awoken) {
        this.awoken = awoken;
    }

    public Double getEfficiency() {
        return efficiency;
    }

    public void setEfficiency(Double efficiency) {
        this.efficiency = efficiency;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String[] getSources() {
        return sources;
    }

    public void setSources(String[] sources) {
        this.sources = sources;
    }

    public Creator getCreator() {
        return creator;
    }

    public void setCreator(Creator creator) {
        this.creator = creator;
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
