/*
 * Stores sleep records in the Sleeps table: the night's time span, the bed, asleep and awoken
 * values, efficiency, the ids and sources a record came from, and valid, synced and deletable
 * flags. Rows are filled through fluent setters or through Builder, which fills one instance and
 * returns it from build. Neither path validates values or saves the row.
 */
package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A night of sleep, entered in the app or pulled from the server.
 */
@Table(name = "Sleeps", id = "_id")
public class DBSleep extends BaseFenveriaModel {
    /**
     * Kept alongside OriginId as a separate column; nothing here derives one from the other or
     * requires either to be set.
     */
    @Column(name = "FenveriaId")
    public String fenveriaId;
    @Column(name = "OriginId")
    public String originId;
    /**
     * Times are plain strings, so the table stores and orders them as text.
     */
    @Column(name = "Time")
    public String time;
    @Column(name = "EndTime")
    public String endTime;
    @Column(name = "ModificationTime")
    public String modificationTime;
    /**
     * Boxed, so any of these can be null when a record omits it; arithmetic on them must check for
     * null first, since unboxing null throws NullPointerException.
     */
    @Column(name = "Bed")
    public Integer bed;
    @Column(name = "Asleep")
    public Integer asleep;
    @Column(name = "Awoken")
    public Integer awoken;
    /**
     * Boxed like the counts, so a missing efficiency stays null rather than 0.
     */
    @Column(name = "Efficiency")
    public Double efficiency;
    /**
     * Primitives, so a new row holds false for both until a caller sets them.
     */
    @Column(name = "Valid")
    public boolean valid;
    @Column(name = "Synced")
    public boolean synced;
    @Column(name = "Self")
    public String self;
    @Column(name = "Source")
    public String source;
    /**
     * Holds several source strings in one column next to the single Source value; the getter and
     * setter pass the array reference itself, so changing that array afterwards changes what this
     * row holds.
     */
    @Column(name = "Sources")
    public String[] sources;
    @Column(name = "Deletable")
    public Boolean deletable;

    public String getFenveriaId() {
        return fenveriaId;
    }

    public DBSleep setFenveriaId(String fenveriaId) {
        this.fenveriaId = fenveriaId;
        return this;
    }

    public String getOriginId() {
        return originId;
    }

    public DBSleep setOriginId(String originId) {
        this.originId = originId;
        return this;
    }

    public String getTime() {
        return time;
    }

    public DBSleep setTime(String time) {
        this.time = time;
        return this;
    }

    public String getEndTime() {
        return endTime;
    }

    public DBSleep setEndTime(String endTime) {
        this.endTime = endTime;
        return this;
    }

    public String getModificationTime() {
        return modificationTime;
    }

    public DBSleep setModificationTime(String modificationTime) {
        this.modificationTime = modificationTime;
        return this;
    }

    public Integer getBed() {
        return bed;
    }

    public DBSleep setBed(Integer bed) {
        this.bed = bed;
        return this;
    }

    public Integer getAsleep() {
        return asleep;
    }

    public DBSleep setAsleep(Integer asleep) {
        this.asleep = asleep;
        return this;
    }

    public Integer getAwoken() {
        return awoken;
    }

    public DBSleep setAwoken(Integer awoken) {
        this.awoken = awoken;
        return this;
    }

    public Double getEfficiency() {
        return efficiency;
    }

    public DBSleep setEfficiency(Double efficiency) {
        this.efficiency = efficiency;
        return this;
    }

    /**
     * Named isValid rather than get, and its setter returns void, so setValid cannot sit in a
     * setter chain as the other setters can.
     */
    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean getSynced() {
        return synced;
    }

    public DBSleep setSynced(boolean synced) {
        this.synced = synced;
        return this;
    }

    public String getSelf() {
        return self;
    }

    public DBSleep setSelf(String self) {
        this.self = self;
        return this;
    }

    public String getSource() {
        return source;
    }

    public DBSleep setSource(String source) {
        this.source = source;
        return this;
    }

    public String[] getSources() {
        return sources;
    }

    public DBSleep setSources(String[] sources) {
        this.sources = sources;
        return this;
    }

    public Boolean getDeletable() {
        return deletable;
    }

    public DBSleep setDeletable(Boolean deletable) {
        this.deletable = deletable;
        return this;
    }

    /**
     * build returns the same object on every call; fields never set stay null, or false for valid
     * and synced.
     */
    public static class Builder {
        private final DBSleep built = new DBSleep();

        public Builder fenveriaId(String fenveriaId) {
            built.fenveriaId = fenveriaId;
            return this;
        }

        public Builder originId(String originId) {
            built.originId = originId;
            return this;
        }

        public Builder time(String time) {
            built.time = time;
            return this;
        }

        public Builder endTime(String endTime) {
            built.endTime = endTime;
            return this;
        }

        public Builder modificationTime(String modificationTime) {
            built.modificationTime = modificationTime;
            return this;
        }

        public Builder bed(Integer bed) {
            built.bed = bed;
            return this;
        }

        public Builder asleep(Integer asleep) {
            built.asleep = asleep;
            return this;
        }

        public Builder awoken(Integer awoken) {
            built.awoken = awoken;
            return this;
        }

        public Builder efficiency(Double efficiency) {
            built.efficiency = efficiency;
            return this;
        }

        public Builder valid(boolean valid) {
            built.valid = valid;
            return this;
        }

        public Builder synced(boolean synced) {
            built.synced = synced;
            return this;
        }

        public Builder self(String self) {
            built.self = self;
            return this;
        }

        public Builder source(String source) {
            built.source = source;
            return this;
        }

        /**
         * Stores the caller's array reference, not a copy.
         */
        public Builder sources(String[] sources) {
            built.sources = sources;
            return this;
        }

        public Builder deletable(Boolean deletable) {
            built.deletable = deletable;
            return this;
        }

        public DBSleep build() {
            return built;
        }
    }
}
