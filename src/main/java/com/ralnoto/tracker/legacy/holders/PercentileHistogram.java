/*
 * Builds a 20-bin count histogram from a score's percentile values. It keeps the score's mean
 * alongside, plus a display scale that is set later through a chainable setter and is 0 until
 * then.
 */
package com.ralnoto.tracker.legacy.holders;

import com.ralnoto.tracker.legacy.model.beans.Score;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PercentileHistogram {
    private List percentiles;
    private double mean;
    private List histogram;
    private float scale;

    public PercentileHistogram(Score score) {
        this.percentiles = score.getPercentiles();
        this.mean = score.getMean();
        this.histogram = buildHistogram(percentiles, 20);
    }

    private List buildHistogram(List list, int intervalCount) {
        // Sorts the list that was passed in, in place.
        Collections.sort(list);
        // With 20 intervals, each bin is 1000 / 20 = 50 wide.
        int intervalSize = 1000 / intervalCount;
        List hist = new ArrayList();
        for (int i = 0; i < intervalCount; i++) hist.add(i, 0);
        for (int i = 0, len = list.size(); i < len; i++) {
            int index = 0;
            // Walks to the first bin whose upper bound is at least the value. A value of 120 stops
            // at index 2, because 3 * 50 = 150 is not below 120. A value of exactly 50 lands in
            // bin 0. Values above 1000 would reach index 20, past the 20 bins.
            for (; (index + 1) * intervalSize < (int) list.get(i); index++)
                ;
            hist.set(index, (int) hist.get(index) + 1);
        }
        return hist;
    }

    public double getMean() {
        return mean;
    }

    public List getHistogram() {
        return histogram;
    }

    public float getScale() {
        return scale;
    }

    public PercentileHistogram setScale(float scale) {
        this.scale = scale;
        return this;
    }
}
