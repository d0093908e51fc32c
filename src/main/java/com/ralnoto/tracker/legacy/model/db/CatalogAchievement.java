/*
 * Maps one row of the ActiveAndroid table "CatalogAchievements", whose row id column is "_id", to
 * public fields, one per column. Each setter assigns its field and returns this, so a row can be
 * filled in one chained expression and then stored with Model.save() or
 * BaseFenveriaModel.saveWithoutNotifyingContentResolver(). The fields are public too, so code can
 * also write columns directly. Every column except the id is an object type, so any of them can be
 * NULL in the table.
 */
package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * An achievement of the catalog at one tier: its name, description, icon and target.
 */
@Table(name = "CatalogAchievements", id = "_id")
public class CatalogAchievement extends BaseFenveriaModel {
    /**
     * The column is named "KEY" here but "Key" in CatalogActivity. SQLite treats column names
     * without regard to case, so queries may spell it either way.
     */
    @Column(name = "KEY")
    public String key;
    @Column(name = "Kind")
    public String kind;
    @Column(name = "ModificationTime")
    public String modificationTime;
    @Column(name = "Name")
    public String name;
    @Column(name = "Icon")
    public String icon;
    /**
     * A Boolean, not a boolean, so a row can hold NULL as well as true or false. Code reading it
     * must not unbox it without a null check.
     */
    @Column(name = "Valid")
    public Boolean valid;
    @Column(name = "Category")
    public String category;
    /**
     * tier and targetValue are Integer, so either may be NULL in a row. Unboxing a missing value
     * throws NullPointerException.
     */
    @Column(name = "Tier")
    public Integer tier;
    @Column(name = "Unit")
    public String unit;
    @Column(name = "TargetValue")
    public Integer targetValue;
    @Column(name = "Description")
    public String description;
    @Column(name = "Action")
    public String action;

    public String getKey() {
        return key;
    }

    /**
     * Each setter below only assigns its field and returns this. Nothing is written to the table
     * until the row is saved.
     */
    public CatalogAchievement setKey(String key) {
        this.key = key;
        return this;
    }

    public String getKind() {
        return kind;
    }

    public CatalogAchievement setKind(String kind) {
        this.kind = kind;
        return this;
    }

    public String getModificationTime() {
        return modificationTime;
    }

    public CatalogAchievement setModificationTime(String modificationTime) {
        this.modificationTime = modificationTime;
        return this;
    }

    public String getName() {
        return name;
    }

    public CatalogAchievement setName(String name) {
        this.name = name;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public CatalogAchievement setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public Boolean getValid() {
        return valid;
    }

    public CatalogAchievement setValid(Boolean valid) {
        this.valid = valid;
        return this;
    }

    public String getCategory() {
        return category;
    }

    public CatalogAchievement setCategory(String category) {
        this.category = category;
        return this;
    }

    public Integer getTier() {
        return tier;
    }

    public CatalogAchievement setTier(Integer tier) {
        this.tier = tier;
        return this;
    }

    public String getUnit() {
        return unit;
    }

    public CatalogAchievement setUnit(String unit) {
        this.unit = unit;
        return this;
    }

    public Integer getTargetValue() {
        return targetValue;
    }

    public CatalogAchievement setTargetValue(Integer targetValue) {
        this.targetValue = targetValue;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public CatalogAchievement setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getAction() {
        return action;
    }

    public CatalogAchievement setAction(String action) {
        this.action = action;
        return this;
    }
}
