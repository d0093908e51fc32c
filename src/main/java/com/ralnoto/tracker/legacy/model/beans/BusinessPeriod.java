package com.ralnoto.tracker.legacy.model.beans;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The business period of an earning model: the month it starts in (1-based) and how many quarters
 * it lasts.
 */
public class BusinessPeriod {

    @Expose
    @SerializedName("startMonth")
    private Integer startMonth;

    @Expose
    @SerializedName("noQuarters")
    private Integer noQuarters;

    @Nullable
    public Integer getStartMonth() {
        return startMonth;
    }

    public void setStartMonth(@Nullable Integer startMonth) {
        this.startMonth = startMonth;
    }

    @Nullable
    public Integer getNoQuarters() {
        return noQuarters;
    }

    public void setNoQuarters(@Nullable Integer noQuarters) {
        this.noQuarters = noQuarters;
    }
}
