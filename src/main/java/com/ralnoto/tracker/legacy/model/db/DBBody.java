/*
 * Maps the user's body data to the ActiveAndroid table "Bodies", whose row id column is "_id". The
 * body values are sex and birth date as strings, and height and waist as nullable Doubles. Unlike
 * the blood tables, it has no valid column; its state is carried by deleted, synced and the
 * nullable deletable. Rows come from the chaining setters or from Builder, which writes into one
 * new DBBody and returns it. Storing is done by the caller through Model.save() or the silent save
 * of BaseFenveriaModel.
 */
package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Body data of the user (sex, birth date, height, waist), entered in the app or pulled from the server.
 */
@Table(name = "Bodies", id = "_id")
public class DBBody extends BaseFenveriaModel {
    @Column(name = "FenveriaId")
    public String fenveriaId;
    @Column(name = "Time")
    public String time;
    @Column(name = "ModificationTime")
    public String modificationTime;
    /**
     * Both are kept as the strings given; nothing here parses or checks their format.
     */
    @Column(name = "Sex")
    public String sex;
    @Column(name = "DateOfBirth")
    public String dateOfBirth;
    /**
     * Double, so a row may hold NULL for either measure, and unboxing it without a check throws
     * NullPointerException.
     */
    @Column(name = "Height")
    public Double height;
    @Column(name = "Waist")
    public Double waist;
    /**
     * Primitives: a new object starts with deleted and synced both false, and neither can be NULL.
     */
    @Column(name = "Deleted")
    public boolean deleted;
    @Column(name = "Synced")
    public boolean synced;
    /**
     * Stored under column "SelfLink"; the builder sets it through self().
     */
    @Column(name = "SelfLink")
    public String selfLink;
    @Column(name = "Source")
    public String source;
    /**
     * A Boolean that may be NULL when no value was given, unlike the primitive deleted flag.
     */
    @Column(name = "Deletable")
    public Boolean deletable;

    /**
     * The accessors below read or assign one field each. Setters return this so several can be
     * chained before the row is saved.
     */
    public String getFenveriaId() {
        return fenveriaId;
    }

    public DBBody setFenveriaId(String fenveriaId) {
        this.fenveriaId = fenveriaId;
        return this;
    }

    public String getTime() {
        return time;
    }

    public DBBody setTime(String time) {
        this.time = time;
        return this;
    }

    public String getModificationTime() {
        return modificationTime;
    }

    public DBBody setModificationTime(String modificationTime) {
        this.modificationTime = modificationTime;
        return this;
    }

    public String getSex() {
        return sex;
    }

    public DBBody setSex(String sex) {
        this.sex = sex;
        return this;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public DBBody setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
        return this;
    }

    public Double getHeight() {
        return height;
    }

    public DBBody setHeight(Double height) {
        this.height = height;
        return this;
    }

    public Double getWaist() {
        return waist;
    }

    public DBBody setWaist(Double waist) {
        this.waist = waist;
        return this;
    }

    public boolean getDeleted() {
        return deleted;
    }

    public DBBody setDeleted(boolean deleted) {
        this.deleted = deleted;
        return this;
    }

    public boolean getSynced() {
        return synced;
    }

    public DBBody setSynced(boolean synced) {
        this.synced = synced;
        return this;
    }

    public String getSelfLink() {
        return selfLink;
    }

    public DBBody setSelfLink(String selfLink) {
        this.selfLink = selfLink;
        return this;
    }

    public String getSource() {
        return source;
    }

    public DBBody setSource(String source) {
        this.source = source;
        return this;
    }

    public Boolean getDeletable() {
        return deletable;
    }

    public DBBody setDeletable(Boolean deletable) {
        this.deletable = deletable;
        return this;
    }

    /**
     * Named Builder rather than DatumBuilder as in the other tables. It makes one DBBody at
     * construction and writes each call into it.
     */
    public static class Builder {
        private final DBBody built = new DBBody();

        public Builder fenveriaId(String fenveriaId) {
            built.fenveriaId = fenveriaId;
            return this;
        }

        public Builder time(String time) {
            built.time = time;
            return this;
        }

        public Builder modificationTime(String modificationTime) {
            built.modificationTime = modificationTime;
            return this;
        }

        public Builder sex(String sex) {
            built.sex = sex;
            return this;
        }

        public Builder dateOfBirth(String dateOfBirth) {
            built.dateOfBirth = dateOfBirth;
            return this;
        }

        public Builder height(Double height) {
            built.height = height;
            return this;
        }

        public Builder waist(Double waist) {
            built.waist = waist;
            return this;
        }

        /**
         * Unlike DBBloodwork's builder, this one can set deleted, so a row can be built already
         * marked deleted.
         */
        public Builder deleted(boolean deleted) {
            built.deleted = deleted;
            return this;
        }

        public Builder synced(boolean synced) {
            built.synced = synced;
            return this;
        }

        /**
         * Named self() but assigns selfLink.
         */
        public Builder self(String selfLink) {
            built.selfLink = selfLink;
            return this;
        }

        public Builder source(String source) {
            built.source = source;
            return this;
        }

        public Builder deletable(Boolean deletable) {
            built.deletable = deletable;
            return this;
        }

        /**
         * Returns the held instance, not a copy, so builder calls made after build() still change
         * it.
         */
        public DBBody build() {
            return built;
        }
    }
}
