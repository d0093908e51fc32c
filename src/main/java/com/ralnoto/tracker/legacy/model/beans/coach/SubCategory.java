/*
 * Maps subcategory strings to constants, with UNKNOWN as the fallback.
 */
package com.ralnoto.tracker.legacy.model.beans.coach;

import androidx.annotation.NonNull;

public enum SubCategory {
    INPUT("input"),
    MESSAGE("message"),
    GOAL("goal"),
    UNKNOWN("");

    private String type;

    SubCategory(String type) {
        this.type = type;
    }

    @NonNull
    public static SubCategory getSubCategory(String type) {
        for (SubCategory category : values()) {
            if (category.getSubCategory().equals(type)) {
                return category;
            }
        }
        return UNKNOWN;
    }

    public String getSubCategory() {
        return type;
    }
}
