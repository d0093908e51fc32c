/*
 * Holds the distribution of a score as a list of whole-number percentiles plus a mean.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

/**
 * Distribution of a health score: its percentiles and mean.
 */
public class Score {
    /**
     * Percentiles keep the order they were set in; mean is a boxed Double and stays null when
     * never set.
     */
    List<Integer> percentiles;
    Double mean;

    public List<Integer> getPercentiles() {
        return percentiles;
    }

    public void setPercentiles(List<Integer> percentiles) {
        this.percentiles = percentiles;
    }

    public Double getMean() {
        return mean;
    }

    public void setMean(Double mean) {
        this.mean = mean;
    }
}
