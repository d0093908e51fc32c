/*
 * Maps one blood pressure reading to the ActiveAndroid table "BloodPressures", whose row id column
 * is "_id". Systolic and diastolic are nullable Integers. valid and synced are primitive booleans
 * that start as false, while deletable is a Boolean that may be null. Rows are filled either by
 * the chaining setters or by DatumBuilder, which writes into one new instance and returns it on
 * build(). Storing the row is the caller's job, through Model.save() or the silent save of
 * BaseFenveriaModel.
 */
package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A blood pressure reading, entered in the app or pulled from the server.
 */
@Table(name = "BloodPressures", id = "_id")
public class DBBloodPressure extends BaseFenveriaModel {
    /**
     * Counterpart of DBBloodwork.fenveriaId, which fromBloodworkDatum fills from the server
     * datum's id.
     */
    @Column(name = "FenveriaId")
    public String fenveriaId;
    @Column(name = "Time")
    public String time;
    @Column(name = "ModificationTime")
    public String modificationTime;
    /**
     * Integer, not int, so either value may be NULL in a row; unboxing a missing value throws
     * NullPointerException.
     */
    @Column(name = "Systolic")
    public Integer systolic;
    @Column(name = "Diastolic")
    public Integer diastolic;
    /**
     * A primitive boolean, unlike DBBMI.valid, so it can never be NULL and starts as false on a
     * new object.
     */
    @Column(name = "Valid")
    public boolean valid;
    @Column(name = "Synced")
    public boolean synced;
    /**
     * Stored under column "SelfLink". DBBloodwork keeps the same field under column "SelfHref", so
     * queries must use the column name of each table.
     */
    @Column(name = "SelfLink")
    public String selfLink;
    @Column(name = "Source")
    public String source;
    /**
     * A Boolean, so three states are possible: true, false or NULL when no value was given.
     */
    @Column(name = "Deletable")
    public Boolean deletable;

    /**
     * The accessors below read or assign one field each. Setters return this so calls can be
     * chained before the row is saved.
     */
    public String getFenveriaId() {
        return fenveriaId;
    }

    public DBBloodPressure setFenveriaId(String fenveriaId) {
        this.fenveriaId = fenveriaId;
        return this;
    }

    public String getTime() {
        return time;
    }

    public DBBloodPressure setTime(String time) {
        this.time = time;
        return this;
    }

    public String getModificationTime() {
        return modificationTime;
    }

    public DBBloodPressure setModificationTime(String modificationTime) {
        this.modificationTime = modificationTime;
        return this;
    }

    public Integer getSystolic() {
        return systolic;
    }

    public DBBloodPressure setSystolic(Integer systolic) {
        this.systolic = systolic;
        return this;
    }

    public Integer getDiastolic() {
        return diastolic;
    }

    public DBBloodPressure setDiastolic(Integer diastolic) {
        this.diastolic = diastolic;
        return this;
    }

    public boolean getValid() {
        return valid;
    }

    public DBBloodPressure setValid(boolean valid) {
        this.valid = valid;
        return this;
    }

    public boolean getSynced() {
        return synced;
    }

    public DBBloodPressure setSynced(boolean synced) {
        this.synced = synced;
        return this;
    }

    public String getSelfLink() {
        return selfLink;
    }

    public DBBloodPressure setSelfLink(String selfLink) {
        this.selfLink = selfLink;
        return this;
    }

    public String getSource() {
        return source;
    }

    public DBBloodPressure setSource(String source) {
        this.source = source;
        return this;
    }

    public Boolean getDeletable() {
        return deletable;
    }

    public DBBloodPressure setDeletable(Boolean deletable) {
        this.deletable = deletable;
        return this;
    }

    /**
     * Creates its DBBloodPressure at construction and fills it field by field. Fields never called
     * keep their defaults: null for objects and false for valid and synced.
     */
    public static class DatumBuilder {
        private final DBBloodPressure built = new DBBloodPressure();

        public DatumBuilder fenveriaId(String fenveriaId) {
            built.fenveriaId = fenveriaId;
            return this;
        }

        public DatumBuilder time(String time) {
            built.time = time;
            return this;
        }

        public DatumBuilder modificationTime(String modificationTime) {
            built.modificationTime = modificationTime;
            return this;
        }

        public DatumBuilder systolic(Integer systolic) {
            built.systolic = systolic;
            return this;
        }

        public DatumBuilder diastolic(Integer diastolic) {
            built.diastolic = diastolic;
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
         * Named self() but assigns selfLink.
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
         * Returns the one instance held by the builder, not a copy, so builder calls made after
         * build() still change it.
         */
        public DBBloodPressure build() {
            return built;
        }
    }
}
