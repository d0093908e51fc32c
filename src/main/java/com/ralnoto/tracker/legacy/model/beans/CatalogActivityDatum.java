/*
 * Holds one catalog activity as plain mutable fields: identity and change state (key, kind,
 * modificationTime, valid), display data (name, phrase, icon), two decimal figures and two lists.
 * Each split pairs a unit with a length held as text, so any arithmetic on it first needs parsing.
 */
package com.ralnoto.tracker.legacy.model.beans;

import itemaccess.ItemId;
import itemaccess.ItemModificationTime;
import itemaccess.ItemValid;
import java.util.List;

/**
 * An activity of the catalog.
 */
public class CatalogActivityDatum {
    String key;
    String kind;
    String modificationTime;
    String name;
    /**
     * Both decimal figures are boxed Doubles and may be null; unboxing them without a check throws
     * NullPointerException.
     */
    Double normpower;
    Double speedlimit;
    String phrase;
    String icon;
    Boolean valid;
    /**
     * The getters below hand out these list fields themselves, not copies, so changing a returned
     * list changes this object.
     */
    List<String> values;
    List<Split> splits;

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

    public Double getNormpower() {
        return normpower;
    }

    public void setNormpower(Double normpower) {
        this.normpower = normpower;
    }

    public Double getSpeedlimit() {
        return speedlimit;
    }

    public void setSpeedlimit(Double speedlimit) {
        this.speedlimit = speedlimit;
    }

    public String getPhrase() {
        return phrase;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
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

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

    public List<Split> getSplits() {
        return splits;
    }

    public void setSplits(List<Split> splits) {
        this.splits = splits;
    }

    /** Length of a split of this activity in one unit ("kilometer", "mile"). */
    public static class Split {
        /**
         * No setters exist, and the fields are package-private, so only code in this package can
         * fill them in directly.
         */
        String unit;
        /**
         * Text, not a number, so callers must parse it before doing any arithmetic with it.
         */
        String value;

        public String getUnit() {
            return unit;
        }

        public String getValue() {
            return value;
        }
    }
}
