/*
 * Pairs the earning models result with the earnings result so both can be passed on as one value,
 * for example into the EarningDataHolder constructor; either part may be null, since the
 * constructor stores its arguments without checks.
 */
package com.ralnoto.tracker.legacy.model.beans;

/**
 * The earning models of the month with the user's earnings under the first of them.
 */
public class EarningModelAndEarningsHolder {
    EarningModelsResult earningModelsResult;
    EarningsResult earningsResult;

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

    public EarningModelAndEarningsHolder(EarningModelsResult earningModelsResult, EarningsResult earningsResult) {
        this.earningModelsResult = earningModelsResult;
        this.earningsResult = earningsResult;
    }
}
