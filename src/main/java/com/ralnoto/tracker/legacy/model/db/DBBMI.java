/*
 * Maps one BMI value to the ActiveAndroid table "Bmis", whose row id column is "_id". Unlike the
 * other health tables here, it has no server id, self link or source column. It can be filled
 * either through the chaining setters or through DatumBuilder, which writes into one new DBBMI and
 * returns it. Saving is left to the caller, through Model.save() or the silent save of
 * BaseFenveriaModel.
 */
package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A body mass index value, entered in the app or pulled from the server.
 */
@Table(name = "Bmis", id = "_id")
public class DBBMI extends BaseFenveriaModel {
    @Column(name = "Time")
    public String time;
    @Column(name = "ModificationTime")
    public String modificationTime;
    @Column(name = "ExpirationTime")
    public String expirationTime;
    /**
     * The value itself and its validity are object types, so either may be NULL; validity may not
     * be unboxed without a check.
     */
    @Column(name = "Bmi")
    public Double bmi;
    @Column(name = "Valid")
    public Boolean valid;
    /**
     * A primitive, so a new object starts with synced false until a caller sets it.
     */
    @Column(name = "Synced")
    public boolean synced;

    public String getTime() {
        return time;
    }

    public DBBMI setTime(String time) {
        this.time = time;
        return this;
    }

    public String getModificationTime() {
        return modificationTime;
    }

    public DBBMI setModificationTime(String modificationTime) {
        this.modificationTime = modificationTime;
        return this;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public DBBMI setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
        return this;
    }

    public Double getBmi() {
        return bmi;
    }

    public DBBMI setBmi(Double bmi) {
        this.bmi = bmi;
        return this;
    }

    public Boolean getValid() {
        return valid;
    }

    public DBBMI setValid(Boolean valid) {
        this.valid = valid;
        return this;
    }

    public boolean getSynced() {
        return synced;
    }

    public DBBMI setSynced(boolean synced) {
        this.synced = synced;
        return this;
    }

    /**
     * Creates its DBBMI when the builder is made; each method below writes one field of that
     * object and returns the builder.
     */
    public static class DatumBuilder {
        private final DBBMI built = new DBBMI();

        public DatumBuilder time(String time) {
            built.time = time;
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

        public DatumBuilder bmi(Double bmi) {
            built.bmi = bmi;
            return this;
        }

        public DatumBuilder valid(Boolean valid) {
            built.valid = valid;
            return this;
        }

        public DatumBuilder synced(boolean synced) {
            built.synced = synced;
            return this;
        }

        /**
         * Returns the builder's single instance, not a copy. A second build() returns the same
         * object, and later builder calls still change it.
         */
        public DBBMI build() {
            return built;
        }
    }
}
