package com.ralnoto.tracker.legacy.model.beans;

import androidx.annotation.Nullable;

import p9.a_2;
import p9.c_2;

/**
 * A single category entry. The fields are boxed, so a missing value stays null instead of reading
 * as 0
 */
public class MainCategory {

    @a_2
    @c_2("key")
    private String key;

    @a_2
    @c_2("pointsShare")
    private Integer pointsShare;

    @a_2
    @c_2("pointsSharePct")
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
