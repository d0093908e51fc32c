package com.ralnoto.tracker.legacy.model.beans;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One sub-category of an earning model: its key (the value earnings carry as subCategory) and the
 * points it can give at most. The share is boxed, so a missing value stays null.
 */
public class SubCategory {

    @Expose
    @SerializedName("key")
    private String key;

    @Expose
    @SerializedName("pointsShare")
    private Integer pointsShare;

    @Nullable
    public String getKey() {
        return key;
    }

    public void setKey(@Nullable String key) {
        this.key = key;
    }

    @Nullable
    public Integer getPointsShare() {
        return pointsShare;
    }

    public void setPointsShare(@Nullable Integer pointsShare) {
        this.pointsShare = pointsShare;
    }
}
