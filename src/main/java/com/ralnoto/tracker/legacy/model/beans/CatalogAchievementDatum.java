/*
 * Holds one catalog achievement at a given tier as plain mutable fields: its identity (key, kind),
 * its change state (modificationTime, valid), display text and icon, and its goal as a tier, unit
 * and integer target value. Three getters carry itemaccess annotations that tag the key, the
 * modification time and the validity flag.
 */
package com.ralnoto.tracker.legacy.model.beans;

import itemaccess.ItemId;
import itemaccess.ItemModificationTime;
import itemaccess.ItemValid;

/**
 * An achievement of the catalog at one tier.
 */
public class CatalogAchievementDatum {
    String key;
    String kind;
    /**
     * Kept as raw text; nothing in this class parses or checks its format.
     */
    String modificationTime;
    String name;
    String icon;
    /**
     * Boxed, so an absent value stays null rather than turning into false.
     */
    Boolean valid;
    String category;
    /**
     * Boxed like targetValue, so both can be null when the data leaves them out; unboxing either
     * without a null check throws NullPointerException.
     */
    Integer tier;
    String unit;
    Integer targetValue;
    String description;
    String action;

    /**
     * The itemaccess tags sit on the getters, not on the fields, so moving a value behind another
     * accessor means moving its tag as well.
     */
    @ItemId
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    @ItemModificationTime
    public String getModificationTime() {
        return modificationTime;
    }

    public void setModificationTime(String modificationTime) {
        this.modificationTime = modificationTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @ItemValid
    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Integer getTier() {
        return tier;
    }

    public void setTier(Integer tier) {
        this.tier = tier;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Integer getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(Integer targetValue) {
        this.targetValue = targetValue;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
