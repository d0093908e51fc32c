/*
 * Gathers the three replies that the earnings screen needs into one object: earning models,
 * earnings and total points. The constructor unpacks an EarningModelAndEarningsHolder, so the
 * month's data and the lifetime total can be fetched separately and then joined here.
 */
package com.ralnoto.tracker.legacy.model.beans;

/**
 * Earning models and earnings of the month, with the user's lifetime points.
 */
public class EarningDataHolder {
    EarningModelsResult earningModelsResult;
    EarningsResult earningsResult;
    TotalPointsResult totalPointsResult;

    public EarningModelsResult getEarningModelsResult() {
        return earningModelsResult;
    }

    public void setEarningModelsResult(EarningModelsResult earningModelsResult) {
        this.earningModelsResult = earningModelsResult;
    }

    public EarningsResult getEarningsResult() {
        return earningsResult;
    }

    public void setEarningsResult(EarningsResult earningsResult) {
        this.earningsResult = earningsResult;
    }

    public TotalPointsResult getTotalPointsResult() {
        return totalPointsResult;
    }

    public void setTotalPointsResult(TotalPointsResult totalPointsResult) {
        this.totalPointsResult = totalPointsResult;
    }

    /**
     * The two results are read from the holder once: a null holder leaves both null, and later
     * setter calls on the holder don't reach this object; totalPointsResult is stored as given,
     * null included.
     */
    public EarningDataHolder(EarningModelAndEarningsHolder holder, TotalPointsResult totalPointsResult) {
        this.earningModelsResult = holder != null ? holder.getEarningModelsResult() : null;
        this.earningsResult = holder != null ? holder.getEarningsResult() : null;
        this.totalPointsResult = totalPointsResult;
    }
}
