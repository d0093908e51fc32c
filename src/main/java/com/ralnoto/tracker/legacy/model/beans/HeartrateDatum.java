/*
 * Models one heart-rate record: who created it and with which client, when it starts and ends, its
 * maximum and resting values, a list of timeseries, and its sharing, subject and validity. Most
 * fields are set only through DatumBuilder. client, creator, deletable, endTime and source also
 * have setters, so those can change after the record is built. The modification-time getter
 * carries the ItemModificationTime annotation from the itemaccess package.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.custom.Client;
import com.ralnoto.tracker.legacy.model.beans.custom.Creator;

import itemaccess.ItemModificationTime;

import java.util.List;

public class HeartrateDatum {

    private Client client;
    private Creator creator;
    /**
     * Primitive, so it is false when never set, unlike the boxed valid flag, which stays null.
     */
    private boolean deletable;
    private String endTime;
    private String expirationTime;
    private String id;
    private String kind;
    private List<Link> links;
    /**
     * Boxed, like resting, so a missing value is null and not 0.
     */
    private Integer maximum;
    private String modificationTime;
    private Integer resting;
    private Sharing sharing;
    private String source;
    private Subject subject;
    /**
     * time and endTime are stored as strings; nothing here parses or orders them.
     */
    private String time;
    /**
     * Held by reference; getTimeseries returns this same list, so changes made through it show up
     * here.
     */
    private List<Timeseries> timeseries;
    private Boolean valid;

    public Client getClient() {
        return client;
    }

    public Creator getCreator() {
        return creator;
    }

    public boolean getDeletable() {
        return deletable;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public String getId() {
        return id;
    }

    public String getKind() {
        return kind;
    }

    public List<Link> getLinks() {
        return links;
    }

    public Integer getMaximum() {
        return maximum;
    }

    @ItemModificationTime
    public String getModificationTime() {
        return modificationTime;
    }

    public Integer getResting() {
        return resting;
    }

    public Sharing getSharing() {
        return sharing;
    }

    public String getSource() {
        return source;
    }

    public Subject getSubject() {
        return subject;
    }

    public String getTime() {
        return time;
    }

    public List<Timeseries> getTimeseries() {
        return timeseries;
    }

    public Boolean getValid() {
        return valid;
    }

    /**
     * These setters return nothing, unlike the builder's methods, so they cannot be chained.
     */
    public void setClient(Client client) {
        this.client = client;
    }

    public void setCreator(Creator creator) {
        this.creator = creator;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Every method writes into the single HeartrateDatum created with the builder, and build
     * returns that instance, so setting more values after build alters the object already
     * returned.
     */
    public static class DatumBuilder {

        private HeartrateDatum toBuild = new HeartrateDatum();

        public HeartrateDatum build() {
            return toBuild;
        }

        public DatumBuilder client(Client client) {
            toBuild.client = client;
            return this;
        }

        public DatumBuilder creator(Creator creator) {
            toBuild.creator = creator;
            return this;
        }

        /**
         * Leaving this unset yields false, because the field is a primitive boolean.
         */
        public DatumBuilder deletable(boolean deletable) {
            toBuild.deletable = deletable;
            return this;
        }

        public DatumBuilder endTime(String endTime) {
            toBuild.endTime = endTime;
            return this;
        }

        public DatumBuilder expirationTime(String expirationTime) {
            toBuild.expirationTime = expirationTime;
            return this;
        }

        public DatumBuilder id(String id) {
            toBuild.id = id;
            return this;
        }

        public DatumBuilder kind(String kind) {
            toBuild.kind = kind;
            return this;
        }

        public DatumBuilder links(List<Link> links) {
            toBuild.links = links;
            return this;
        }

        public DatumBuilder maximum(Integer maximum) {
            toBuild.maximum = maximum;
            return this;
        }

        public DatumBuilder modificationTime(String modificationTime) {
            toBuild.modificationTime = modificationTime;
            return this;
        }

        public DatumBuilder resting(Integer resting) {
            toBuild.resting = resting;
            return this;
        }

        public DatumBuilder sharing(Sharing sharing) {
            toBuild.sharing = sharing;
            return this;
        }

        public DatumBuilder source(String source) {
            toBuild.source = source;
            return this;
        }

        public DatumBuilder subject(Subject subject) {
            toBuild.subject = subject;
            return this;
        }

        public DatumBuilder time(String time) {
            toBuild.time = time;
            return this;
        }

        public DatumBuilder timeseries(List<Timeseries> timeseries) {
            toBuild.timeseries = timeseries;
            return this;
        }

        public DatumBuilder valid(Boolean valid) {
            toBuild.valid = valid;
            return this;
        }
    }
}
