// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.BarEntry: a bar, either one value or a stack of
// values (y is then their sum). Positive values stack upwards from 0 and negative ones downwards; getRanges gives
// each segment's span and getPositiveSum / getNegativeSum the two totals (the negative one as a positive number).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Range;

public class BarEntry extends Entry {
    private float[] yVals;
    private Range[] ranges;
    private float negativeSum;
    private float positiveSum;

    public BarEntry(float x, float y) {
        super(x, y);
    }

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
        yVals = vals;
        calcPosNegSum();
        calcRanges();
    }

    public float[] getYVals() {
        return yVals;
    }

    public boolean isStacked() {
        return yVals != null;
    }

    public Range[] getRanges() {
        return ranges;
    }

    public float getPositiveSum() {
        return positiveSum;
    }

    public float getNegativeSum() {
        return negativeSum;
    }

    private static float sum(float[] vals) {
        float sum = 0f;
        if (vals != null) {
            for (float v : vals) {
                sum += v;
            }
        }
        return sum;
    }

    private void calcPosNegSum() {
        negativeSum = 0f;
        positiveSum = 0f;
        if (yVals == null) {
            return;
        }
        for (float v : yVals) {
            if (v <= 0f) {
                negativeSum += Math.abs(v);
            } else {
                positiveSum += v;
            }
        }
    }

    private void calcRanges() {
        if (yVals == null || yVals.length == 0) {
            return;
        }
        ranges = new Range[yVals.length];
        float negRemain = -negativeSum;
        float posRemain = 0f;
        for (int i = 0; i < yVals.length; i++) {
            float value = yVals[i];
            if (value < 0) {
                ranges[i] = new Range(negRemain, negRemain - value);
                negRemain -= value;
            } else {
                ranges[i] = new Range(posRemain, posRemain + value);
                posRemain += value;
            }
        }
    }
}
