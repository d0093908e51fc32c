/*
 * Holds one weight reading as a row of the "Weights" table, which ActiveAndroid maps field by
 * field through the @Column annotations, with "_id" as the row id. Values arrive either through
 * the chained setters, each of which returns the same object so calls can be strung together, or
 * through DatumBuilder, which fills one fresh instance. The valid and synced flags and the server
 * link sit beside the measured values, so one row carries both the reading and its upload state.
 */
package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A weight reading (mass and fat mass), entered in the app or pulled from the server.
 */
@Table(name = "Weights", id = "_id")
public class DBWeight extends BaseFenveriaModel {
    @Column(name = "FenveriaId")
    public String fenveriaId;
    @Column(name = "Time")
    public String time;
    @Column(name = "ModificationTime")
    public String modificationTime;
    @Column(name = "ExpirationTime")
    public String expirationTime;
    /**
     * Boxed so a reading can lack a mass; it stays null until set, and unboxing it then throws
     * NullPointerException.
     */
    @Column(name = "Mass")
    public Double mass;
    /**
     * Boxed like mass, so a reading may carry a mass without a fat mass.
     */
    @Column(name = "FatMass")
    public Double fatMass;
    /**
     * Primitive, so a new row starts with false here and in synced until they are set.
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
     * Boxed, so unlike valid it has a third state: null when the flag was never set.
     */
    @Column(name = "Deletable")
    public Boolean deletable;

    public String getFenveriaId() {
        return fenveriaId;
    }

    public DBWeight setFenveriaId(String fenveriaId) {
        this.fenveriaId = fenveriaId;
        return this;
    }

    public String getTime() {
        return time;
    }

    public DBWeight setTime(String time) {
        this.time = time;
        return this;
    }

    public String getModificationTime() {
        return modificationTime;
    }

    public DBWeight setModificationTime(String modificationTime) {
        this.modificationTime = modificationTime;
        return this;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public DBWeight setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
        return this;
    }

    public Double getMass() {
        return mass;
    }

    public DBWeight setMass(Double mass) {
        this.mass = mass;
        return this;
    }

    public Double getFatMass() {
        return fatMass;
    }

    public DBWeight setFatMass(Double fatMass) {
        this.fatMass = fatMass;
        return this;
    }

    public boolean getValid() {
        return valid;
    }

    public DBWeight setValid(boolean valid) {
        this.valid = valid;
        return this;
    }

    public boolean getSynced() {
        return synced;
    }

    public DBWeight setSynced(boolean synced) {
        this.synced = synced;
        return this;
    }

    public String getSelfLink() {
        return selfLink;
    }

    public DBWeight setSelfLink(String selfLink) {
        this.selfLink = selfLink;
        return this;
    }

    public String getSource() {
        return source;
    }

    public DBWeight setSource(String source) {
        this.source = source;
        return this;
    }

    public Boolean getDeletable() {
        return deletable;
    }

    public DBWeight setDeletable(Boolean deletable) {
        this.deletable = deletable;
        return this;
    }

    /**
     * Fills a single DBWeight created with the builder; every method writes one field of it
     * directly and returns the builder.
     */
    public static class DatumBuilder {
        private final DBWeight built = new DBWeight();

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

        public DatumBuilder expirationTime(String expirationTime) {
            built.expirationTime = expirationTime;
            return this;
        }

        public DatumBuilder mass(Double mass) {
            built.mass = mass;
            return this;
        }

        public DatumBuilder fatMass(Double fatMass) {
            built.fatMass = fatMass;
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
         * Named self but writes selfLink, stored in the column "SelfLink".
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
         * Returns the held instance itself, not a copy: a second call yields the same object, and
         * builder calls made after build still change it.
         */
        public DBWeight build() {
            return built;
        }
    }
}
