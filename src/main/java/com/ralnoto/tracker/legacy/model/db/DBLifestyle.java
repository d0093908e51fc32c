/*
 * Persists one lifestyle record as a row of the ActiveAndroid "Lifestyle" table, keyed by "_id".
 * Values reach the row either through the plain setters or through the nested builder, whose datum
 * constructor copies each field from a LifestylesDatum bean. The builder writes into a single
 * instance created up front, and build() hands back that same instance, so builder calls made
 * after build() still change the returned object. Valid and Synced are kept apart from the copied
 * data: the datum constructor never sets them, so a built row starts with valid false and synced
 * true unless valid(...) or synced(...) is called.
 */
package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.ralnoto.tracker.legacy.model.beans.LifestylesDatum;

@Table(name = "Lifestyle", id = "_id")
public class DBLifestyle extends Model {

    @Column(name = "ExpirationTime")
    private String expirationTime;

    @Column(name = "Time")
    private String time;
    @Column(name = "Diet")
    private String diet;

    /**
     * The column name is spelled "ExcerciseLevel", unlike the field; any query by column must use
     * the annotation string, and changing it would point the field at a different column than rows
     * already stored.
     */
    @Column(name = "ExcerciseLevel")
    private Integer exerciseLevel;

    @Column(name = "Coffee")
    private Double coffee;

    @Column(name = "Alcohol")
    private Double alcohol;

    @Column(name = "SmokingStart")
    private String smokingStart;

    @Column(name = "SmokingQuit")
    private String smokingQuit;

    @Column(name = "SmokingNow")
    private Boolean smokingNow;

    @Column(name = "SmokingEver")
    private Boolean smokingEver;

    @Column(name = "SmokingProduct")
    private String smokingProduct;

    @Column(name = "SmokingQuantity")
    private Integer smokingQuantity;

    /**
     * Primitive boolean, so it starts false; nothing in the datum constructor sets it, and only
     * setValid or the builder's valid(...) changes it.
     */
    @Column(name = "Valid")
    private boolean valid;

    /**
     * Starts true, so a new row counts as synced until setSynced(false) or synced(false) is
     * called.
     */
    @Column(name = "Synced")
    private boolean synced = true;

    public Double getAlcohol() {
        return alcohol;
    }

    public Double getCoffee() {
        return coffee;
    }

    public String getDiet() {
        return diet;
    }

    public Integer getExerciseLevel() {
        return exerciseLevel;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public Boolean getSmokingEver() {
        return smokingEver;
    }

    public Boolean getSmokingNow() {
        return smokingNow;
    }

    public String getSmokingProduct() {
        return smokingProduct;
    }

    public Integer getSmokingQuantity() {
        return smokingQuantity;
    }

    public String getSmokingQuit() {
        return smokingQuit;
    }

    public String getSmokingStart() {
        return smokingStart;
    }

    public boolean getSynced() {
        return synced;
    }

    public String getTime() {
        return time;
    }

    public boolean getValid() {
        return valid;
    }

    public void setAlcohol(Double alcohol) {
        this.alcohol = alcohol;
    }

    public void setCoffee(Double coffee) {
        this.coffee = coffee;
    }

    public void setDiet(String diet) {
        this.diet = diet;
    }

    public void setExerciseLevel(Integer exerciseLevel) {
        this.exerciseLevel = exerciseLevel;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    public void setSmokingEver(Boolean smokingEver) {
        this.smokingEver = smokingEver;
    }

    public void setSmokingNow(Boolean smokingNow) {
        this.smokingNow = smokingNow;
    }

    public void setSmokingProduct(String smokingProduct) {
        this.smokingProduct = smokingProduct;
    }

    public void setSmokingQuantity(Integer smokingQuantity) {
        this.smokingQuantity = smokingQuantity;
    }

    public void setSmokingQuit(String smokingQuit) {
        this.smokingQuit = smokingQuit;
    }

    public void setSmokingStart(String smokingStart) {
        this.smokingStart = smokingStart;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public static class LifestyleBuilder {
        /**
         * The one instance every builder method writes into; it is created in the no-argument
         * constructor, which the datum constructor calls first through this().
         */
        private DBLifestyle toBuild;

        public LifestyleBuilder() {
            toBuild = new DBLifestyle();
        }

        /**
         * Copies twelve values from the bean; datum must not be null, since the first getter call
         * dereferences it. Valid and synced keep their field defaults.
         */
        public LifestyleBuilder(LifestylesDatum datum) {
            this();
            alcohol(datum.getAlcohol());
            coffee(datum.getCoffee());
            exerciseLevel(datum.getExerciseLevel());
            expirationTime(datum.getExpirationTime());
            smokingEver(datum.getSmokingEver());
            smokingNow(datum.getSmokingNow());
            smokingProduct(datum.getSmokingProduct());
            smokingQuantity(datum.getSmokingQuantity());
            smokingQuit(datum.getSmokingQuit());
            smokingStart(datum.getSmokingStart());
            time(datum.getTime());
            // Diet lives on a nested custom object: when getCustom() returns null the stored diet
            // becomes the empty string rather than null, while a present custom object with a null
            // diet stores null.
            diet(datum.getCustom() == null ? "" : datum.getCustom().getDiet());
        }

        public LifestyleBuilder alcohol(Double alcohol) {
            toBuild.alcohol = alcohol;
            return this;
        }

        /**
         * Returns the shared instance itself, not a copy, and writes nothing to the database; the
         * caller saves the returned model.
         */
        public DBLifestyle build() {
            return toBuild;
        }

        public LifestyleBuilder coffee(Double coffee) {
            toBuild.coffee = coffee;
            return this;
        }

        public LifestyleBuilder diet(String diet) {
            toBuild.diet = diet;
            return this;
        }

        public LifestyleBuilder exerciseLevel(Integer exerciseLevel) {
            toBuild.exerciseLevel = exerciseLevel;
            return this;
        }

        public LifestyleBuilder expirationTime(String expirationTime) {
            toBuild.expirationTime = expirationTime;
            return this;
        }

        public LifestyleBuilder smokingEver(Boolean smokingEver) {
            toBuild.smokingEver = smokingEver;
            return this;
        }

        public LifestyleBuilder smokingNow(Boolean smokingNow) {
            toBuild.smokingNow = smokingNow;
            return this;
        }

        public LifestyleBuilder smokingProduct(String smokingProduct) {
            toBuild.smokingProduct = smokingProduct;
            return this;
        }

        public LifestyleBuilder smokingQuantity(Integer smokingQuantity) {
            toBuild.smokingQuantity = smokingQuantity;
            return this;
        }

        public LifestyleBuilder smokingQuit(String smokingQuit) {
            toBuild.smokingQuit = smokingQuit;
            return this;
        }

        public LifestyleBuilder smokingStart(String smokingStart) {
            toBuild.smokingStart = smokingStart;
            return this;
        }

        public LifestyleBuilder synced(boolean synced) {
            toBuild.synced = synced;
            return this;
        }

        public LifestyleBuilder time(String time) {
            toBuild.time = time;
            return this;
        }

        public LifestyleBuilder valid(boolean valid) {
            toBuild.valid = valid;
            return this;
        }
    }
}
