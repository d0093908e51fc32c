/*
 * Holds one category entry decoded by Gson: its key string plus a points share and a percentage
 * share.
 */
package com.ralnoto.tracker.legacy.model.beans;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MainCategory {

    @Expose
    @SerializedName("key")
    private String key;

    /**
     * Boxed Integer so that a missing or null JSON value stays null instead of becoming 0; callers
     * must check before unboxing.
     */
    @Expose
    @SerializedName("pointsShare")
    private Integer pointsShare;

    /**
     * Stored separately from pointsShare; nothing here derives one value from the other.
     */
    @Expose
    @SerializedName("pointsSharePct")
    private Integer pointsSharePct;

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

    @Nullable
    public Integer getPointsSharePct() {
        return pointsSharePct;
    }

    public void setPointsSharePct(@Nullable Integer pointsSharePct) {
        this.pointsSharePct = pointsSharePct;
    }

}
