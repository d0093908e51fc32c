/*
 * Stores heart rate readings in the Heartrates table, one row per reading with its time span,
 * resting and maximum values, and sync and deletion flags. A row is filled either through the
 * fluent setters, each of which returns the row, or through DatumBuilder, which fills one instance
 * field by field and hands it back from build. Nothing here validates a value or saves a row;
 * callers set the fields and persist the row themselves.
 */
package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A resting or maximum heart rate reading, entered in the app or pulled from the server.
 */
@Table(name = "Heartrates", id = "_id")
public class DBHeartrate extends BaseFenveriaModel {
    /**
     * The server's id for the reading, separate from the local _id key; nothing here requires it,
     * so a row can be saved with it null.
     */
    @Column(name = "FenveriaId")
    public String fenveriaId;
    /**
     * Times are kept as strings, so the table does no date arithmetic of its own and any ordering
     * on these columns is by text.
     */
    @Column(name = "Time")
    public String time;
    @Column(name = "EndTime")
    public String endTime;
    @Column(name = "ModificationTime")
    public String modificationTime;
    @Column(name = "ExpirationTime")
    public String expirationTime;
    /**
     * Boxed, so a reading can carry just one of resting or maximum with the other left null; code
     * that unboxes either must check for null first or it throws.
     */
    @Column(name = "Resting")
    public Integer resting;
    @Column(name = "Maximum")
    public Integer maximum;
    /**
     * Primitives, unlike the boxed fields around them, so a row built without setting them stores
     * false for both.
     */
    @Column(name = "Valid")
    public boolean valid;
    @Column(name = "Synced")
    public boolean synced;
    @Column(name = "SelfLink")
    public String selfLink;
    @Column(name = "Source")
    public String source;
    /**
     * Boxed, so it has three states: true, false, or null when it was never set.
     */
    @Column(name = "Deletable")
    public Boolean deletable;

    public String getFenveriaId() {
        return fenveriaId;
    }

    public DBHeartrate setFenveriaId(String fenveriaId) {
        this.fenveriaId = fenveriaId;
        return this;
    }

    public String getTime() {
        return time;
    }

    public DBHeartrate setTime(String time) {
        this.time = time;
        return this;
    }

    public String getEndTime() {
        return endTime;
    }

    public DBHeartrate setEndTime(String endTime) {
        this.endTime = endTime;
        return this;
    }

    public String getModificationTime() {
        return modificationTime;
    }

    public DBHeartrate setModificationTime(String modificationTime) {
        this.modificationTime = modificationTime;
        return this;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public DBHeartrate setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
        return this;
    }

    public Integer getResting() {
        return resting;
    }

    public DBHeartrate setResting(Integer resting) {
        this.resting = resting;
        return this;
    }

    public Integer getMaximum() {
        return maximum;
    }

    public DBHeartrate setMaximum(Integer maximum) {
        this.maximum = maximum;
        return this;
    }

    public boolean getValid() {
        return valid;
    }

    public DBHeartrate setValid(boolean valid) {
        this.valid = valid;
        return this;
    }

    public boolean getSynced() {
        return synced;
    }

    public DBHeartrate setSynced(boolean synced) {
        this.synced = synced;
        return this;
    }

    public String getSelfLink() {
        return selfLink;
    }

    public DBHeartrate setSelfLink(String selfLink) {
        this.selfLink = selfLink;
        return this;
    }

    public String getSource() {
        return source;
    }

    public DBHeartrate setSource(String source) {
        this.source = source;
        return this;
    }

    public Boolean getDeletable() {
        return deletable;
    }

    public DBHeartrate setDeletable(Boolean deletable) {
        this.deletable = deletable;
        return this;
    }

    /**
     * Fills the single DBHeartrate created with the builder, so build returns that same instance
     * on every call, and builder calls made after build still change the object already handed
     * out. Unset fields keep their defaults: null for strings and boxed values, false for valid
     * and synced.
     */
    public static class DatumBuilder {
        private final DBHeartrate built = new DBHeartrate();

        public DatumBuilder fenveriaId(String fenveriaId) {
            built.fenveriaId = fenveriaId;
            return this;
        }

        public DatumBuilder time(String time) {
            built.time = time;
            return this;
        }

        public DatumBuilder endTime(String endTime) {
            built.endTime = endTime;
            return this;
        }

        public DatumBuilder modificationTime(String modificationTime) {
            built.modificationTime = modificationTime;
            return this;
        }

        public DatumBuilder expirationTime(String expirationTime) {
            built.expirationTime = expirationTime;
            return this;
        }

        public DatumBuilder resting(Integer resting) {
            built.resting = resting;
            return this;
        }

        public DatumBuilder maximum(Integer maximum) {
            built.maximum = maximum;
            return this;
        }

        public DatumBuilder valid(boolean valid) {
            built.valid = valid;
            return this;
        }

        public DatumBuilder synced(boolean synced) {
            built.synced = synced;
            return this;
        }

        /**
         * Named self but writes the selfLink field, which maps to the SelfLink column.
         */
        public DatumBuilder self(String selfLink) {
            built.selfLink = selfLink;
            return this;
        }

        public DatumBuilder source(String source) {
            built.source = source;
            return this;
        }

        public DatumBuilder deletable(Boolean deletable) {
            built.deletable = deletable;
            return this;
        }

        /**
         * No checks run here, so a reading with no time or values at all is returned as readily as
         * a full one.
         */
        public DBHeartrate build() {
            return built;
        }
    }
}
