// Stand-in for MPAndroidChart's com.github.mikephil.charting.highlight.Range: the span (from, to] of one stacked
// bar segment, in y values.
package com.github.mikephil.charting.highlight;

public final class Range {
    public float from;
    public float to;

    public Range(float from, float to) {
        this.from = from;
        this.to = to;
    }

    public boolean contains(float value) {
        return value > from && value <= to;
    }
}
