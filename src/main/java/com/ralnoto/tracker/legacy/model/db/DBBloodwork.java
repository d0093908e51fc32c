/*
 * Maps one blood test result to the ActiveAndroid table "Bloodworks", whose row id column is
 * "_id". It holds six nullable Double lab values, the server's id and self link, and the flags
 * valid, synced, deletable and deleted. A server datum becomes a row through fromBloodworkDatum,
 * while local rows come from the chaining setters or from DatumBuilder. Both produce an unsaved
 * object with synced and deleted false. The caller decides when to mark it synced and how to store
 * it, through Model.save() or the silent save of BaseFenveriaModel.
 */
package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.ralnoto.tracker.legacy.model.beans.BloodworkDatum;

import app.network3.ResourceLink;

/**
 * A blood test result (HbA1c, fasting glucose, cholesterol values), entered in the app or pulled from the server.
 */
@Table(name = "Bloodworks", id = "_id")
public class DBBloodwork extends BaseFenveriaModel {
    /**
     * For rows built by fromBloodworkDatum, this holds the server datum's id.
     */
    @Column(name = "FenveriaId")
    public String fenveriaId;
    @Column(name = "Time")
    public String time;
    @Column(name = "ModificationTime")
    public String modificationTime;
    /**
     * The six lab values are Double and copied as they come, so any value the server leaves out
     * stays NULL in the row.
     */
    @Column(name = "A1c")
    public Double a1c;
    @Column(name = "Fbg")
    public Double fbg;
    @Column(name = "Hdl")
    public Double hdl;
    @Column(name = "Ldl")
    public Double ldl;
    @Column(name = "Tgl")
    public Double tgl;
    @Column(name = "Tsc")
    public Double tsc;
    /**
     * valid and synced are primitives: a new object starts with both false, and neither can be
     * NULL.
     */
    @Column(name = "Valid")
    public boolean valid;
    @Column(name = "Synced")
    public boolean synced;
    /**
     * The field is selfLink but the column is "SelfHref", unlike the "SelfLink" column of
     * DBBloodPressure and DBBody. Raw queries must use "SelfHref".
     */
    @Column(name = "SelfHref")
    public String selfLink;
    @Column(name = "Source")
    public String source;
    @Column(name = "Deletable")
    public Boolean deletable;
    /** Read by the bloodwork list's query (Deleted = 0), as the body values have it. */
    @Column(name = "Deleted")
    public boolean deleted;

    /**
     * The accessors below read or assign one field each. Setters return this for chaining; deleted
     * has no accessor here and is set through the public field.
     */
    public String getFenveriaId() {
        return fenveriaId;
    }

    public DBBloodwork setFenveriaId(String fenveriaId) {
        this.fenveriaId = fenveriaId;
        return this;
    }

    public String getTime() {
        return time;
    }

    public DBBloodwork setTime(String time) {
        this.time = time;
        return this;
    }

    public String getModificationTime() {
        return modificationTime;
    }

    public DBBloodwork setModificationTime(String modificationTime) {
        this.modificationTime = modificationTime;
        return this;
    }

    public Double getA1c() {
        return a1c;
    }

    public DBBloodwork setA1c(Double a1c) {
        this.a1c = a1c;
        return this;
    }

    public Double getFbg() {
        return fbg;
    }

    public DBBloodwork setFbg(Double fbg) {
        this.fbg = fbg;
        return this;
    }

    public Double getHdl() {
        return hdl;
    }

    public DBBloodwork setHdl(Double hdl) {
        this.hdl = hdl;
        return this;
    }

    public Double getLdl() {
        return ldl;
    }

    public DBBloodwork setLdl(Double ldl) {
        this.ldl = ldl;
        return this;
    }

    public Double getTgl() {
        return tgl;
    }

    public DBBloodwork setTgl(Double tgl) {
        this.tgl = tgl;
        return this;
    }

    public Double getTsc() {
        return tsc;
    }

    public DBBloodwork setTsc(Double tsc) {
        this.tsc = tsc;
        return this;
    }

    public boolean getValid() {
        return valid;
    }

    public DBBloodwork setValid(boolean valid) {
        this.valid = valid;
        return this;
    }

    public boolean getSynced() {
        return synced;
    }

    public DBBloodwork setSynced(boolean synced) {
        this.synced = synced;
        return this;
    }

    public String getSelfLink() {
        return selfLink;
    }

    public DBBloodwork setSelfLink(String selfLink) {
        this.selfLink = selfLink;
        return this;
    }

    public String getSource() {
        return source;
    }

    public DBBloodwork setSource(String source) {
        this.source = source;
        return this;
    }

    public Boolean getDeletable() {
        return deletable;
    }

    public DBBloodwork setDeletable(Boolean deletable) {
        this.deletable = deletable;
        return this;
    }

    /**
     * A row holding the server's values of the result: id, times, the six values, validity,
     * source, deletable and the self link. The row is not marked synced; callers do that.
     */
    public static DBBloodwork fromBloodworkDatum(BloodworkDatum datum) {
        // A fresh object with no row id set. synced and deleted keep their default false, so a
        // pulled result stays unsynced until the caller marks it.
        DBBloodwork record = new DBBloodwork();
        record.fenveriaId = datum.getId();
        record.time = datum.getTime();
        record.modificationTime = datum.getModificationTime();
        record.a1c = datum.getA1c();
        record.fbg = datum.getFbg();
        record.hdl = datum.getHdl();
        record.ldl = datum.getLdl();
        record.tgl = datum.getTgl();
        record.tsc = datum.getTsc();
        // Boolean.TRUE.equals turns the server's nullable flag into a primitive without unboxing.
        // For example, null gives false, Boolean.FALSE gives false and Boolean.TRUE gives true,
        // where a plain unboxing of null would throw NullPointerException.
        record.valid = Boolean.TRUE.equals(datum.getValid());
        record.source = datum.getSource();
        // Copied as a Boolean, so a missing value stays null rather than becoming false.
        record.deletable = datum.getDeletable();
        // Takes the link with relation "self" from the datum's links through
        // ResourceLink.findDecodedServerPath. Whatever that returns is stored as is.
        record.selfLink = ResourceLink.findDecodedServerPath(datum.getLinks(), "self");
        return record;
    }

    /**
     * Fills one DBBloodwork made at construction. It has no method for deleted, so rows built here
     * always keep deleted false unless the field is set afterwards.
     */
    public static class DatumBuilder {
        private final DBBloodwork built = new DBBloodwork();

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

        public DatumBuilder a1c(Double a1c) {
            built.a1c = a1c;
            return this;
        }

        public DatumBuilder fbg(Double fbg) {
            built.fbg = fbg;
            return this;
        }

        public DatumBuilder hdl(Double hdl) {
            built.hdl = hdl;
            return this;
        }

        public DatumBuilder ldl(Double ldl) {
            built.ldl = ldl;
            return this;
        }

        public DatumBuilder tgl(Double tgl) {
            built.tgl = tgl;
            return this;
        }

        public DatumBuilder tsc(Double tsc) {
            built.tsc = tsc;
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
         * Named self() but assigns selfLink, which is stored in column "SelfHref".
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
         * Returns the builder's single instance, not a copy; a second build() returns the same
         * object.
         */
        public DBBloodwork build() {
            return built;
        }
    }
}
