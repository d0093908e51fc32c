/*
 * Maps one row of the ActiveAndroid table "CatalogActivities", whose row id column is "_id", to
 * public fields, one per column. Each setter assigns its field and returns this for chaining. All
 * values are object types, so each may be null, including the Double measures and the Boolean
 * validity. A row filled this way is stored with Model.save() or
 * BaseFenveriaModel.saveWithoutNotifyingContentResolver().
 */
package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * An activity of the catalog (running, cycling ...): its name, icon and the workout values it shows.
 */
@Table(name = "CatalogActivities", id = "_id")
public class CatalogActivity extends BaseFenveriaModel {
    @Column(name = "Key")
    public String key;
    @Column(name = "Kind")
    public String kind;
    @Column(name = "ModificationTime")
    public String modificationTime;
    @Column(name = "Name")
    public String name;
    /**
     * normpower and speedLimit are Double, so a row may leave either one NULL.
     */
    @Column(name = "Normpower")
    public Double normpower;
    @Column(name = "SpeedLimit")
    public Double speedLimit;
    @Column(name = "Phrase")
    public String phrase;
    @Column(name = "Icon")
    public String icon;
    /**
     * A Boolean that may be NULL; unboxing it without a check throws NullPointerException.
     */
    @Column(name = "Valid")
    public Boolean valid;
    /**
     * The getter and setter hand over the array itself. Changing its elements after
     * setWorkoutValues also changes what this object will save.
     */
    @Column(name = "WorkoutValues")
    public String[] workoutValues;
    /**
     * Both split lengths are stored as separate columns. Nothing here derives one from the other,
     * so a caller that sets only one leaves the other null.
     */
    @Column(name = "SplitMeters")
    public Double splitMeters;
    @Column(name = "SplitMiles")
    public Double splitMiles;

    /**
     * The accessors below read or assign one field each. Setters return this, so several can be
     * chained before saving.
     */
    public String getKey() {
        return key;
    }

    public CatalogActivity setKey(String key) {
        this.key = key;
        return this;
    }

    public String getKind() {
        return kind;
    }

    public CatalogActivity setKind(String kind) {
        this.kind = kind;
        return this;
    }

    public String getModificationTime() {
        return modificationTime;
    }

    public CatalogActivity setModificationTime(String modificationTime) {
        this.modificationTime = modificationTime;
        return this;
    }

    public String getName() {
        return name;
    }

    public CatalogActivity setName(String name) {
        this.name = name;
        return this;
    }

    public Double getNormpower() {
        return normpower;
    }

    public CatalogActivity setNormpower(Double normpower) {
        this.normpower = normpower;
        return this;
    }

    public Double getSpeedLimit() {
        return speedLimit;
    }

    public CatalogActivity setSpeedLimit(Double speedLimit) {
        this.speedLimit = speedLimit;
        return this;
    }

    public String getPhrase() {
        return phrase;
    }

    public CatalogActivity setPhrase(String phrase) {
        this.phrase = phrase;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public CatalogActivity setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public Boolean getValid() {
        return valid;
    }

    public CatalogActivity setValid(Boolean valid) {
        this.valid = valid;
        return this;
    }

    public String[] getWorkoutValues() {
        return workoutValues;
    }

    public CatalogActivity setWorkoutValues(String[] workoutValues) {
        this.workoutValues = workoutValues;
        return this;
    }

    public Double getSplitMeters() {
        return splitMeters;
    }

    public CatalogActivity setSplitMeters(Double splitMeters) {
        this.splitMeters = splitMeters;
        return this;
    }

    public Double getSplitMiles() {
        return splitMiles;
    }

    public CatalogActivity setSplitMiles(Double splitMiles) {
        this.splitMiles = splitMiles;
        return this;
    }
}
