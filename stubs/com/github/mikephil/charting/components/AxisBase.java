// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.AxisBase: an axis's range (from the data,
// or fixed by setAxisMinimum/Maximum), its label values (a round step, at least the granularity, about labelCount
// labels; or exactly labelCount evenly spread when forced), the label formatter and what is drawn.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

public abstract class AxisBase extends ComponentBase {
    protected ValueFormatter mAxisValueFormatter;
    /**
     * This default formatter always shows at most two decimal places, whatever the label step;
     * MPAndroidChart's default axis formatter takes its number of decimals from the computed label
     * step.
     */
    private final ValueFormatter mDefaultFormatter = new ValueFormatter() {
        private final DecimalFormat format = new DecimalFormat("###,###,##0.##");

        @Override
        public String getFormattedValue(float value) {
            return format.format(value);
        }
    };

    protected int mGridColor = Color.GRAY;
    protected float mGridLineWidth = 1f;
    protected int mAxisLineColor = Color.GRAY;
    protected float mAxisLineWidth = 1f;
    protected DashPathEffect mGridDashPathEffect;

    protected boolean mDrawGridLines = true;
    protected boolean mDrawAxisLine = true;
    protected boolean mDrawLabels = true;

    protected float mGranularity = 1f;
    protected boolean mGranularityEnabled;
    protected int mLabelCount = 6;
    protected boolean mForceLabels;

    protected boolean mCustomAxisMin;
    protected boolean mCustomAxisMax;

    public float mAxisMaximum;
    public float mAxisMinimum;
    public float mAxisRange;

    /** The values labels are drawn at, after calculate(). */
    public float[] mEntries = new float[0];
    public int mEntryCount;

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public float getGridLineWidth() {
        return mGridLineWidth;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    public float getAxisLineWidth() {
        return mAxisLineWidth;
    }

    /** Draws the grid lines dashed: lineLength on, spaceLength off (pixels), starting at phase. */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        mGridDashPathEffect = new DashPathEffect(new float[] {lineLength, spaceLength}, phase);
    }

    public DashPathEffect getGridDashPathEffect() {
        return mGridDashPathEffect;
    }

    /** The smallest step between labels. */
    public void setGranularity(float granularity) {
        mGranularity = granularity;
        mGranularityEnabled = true;
    }

    public float getGranularity() {
        return mGranularity;
    }

    /** About how many labels are drawn (2 to 25). */
    public void setLabelCount(int count) {
        mLabelCount = Math.max(2, Math.min(25, count));
        mForceLabels = false;
    }

    /** With force, exactly count labels are drawn, evenly spread over the axis range. */
    public void setLabelCount(int count, boolean force) {
        setLabelCount(count);
        mForceLabels = force;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public boolean isForceLabelsEnabled() {
        return mForceLabels;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mAxisValueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return mAxisValueFormatter != null ? mAxisValueFormatter : mDefaultFormatter;
    }

    public String getFormattedLabel(int index) {
        if (index < 0 || index >= mEntries.length) {
            return "";
        }
        return getValueFormatter().getAxisLabel(mEntries[index], this);
    }

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
        mAxisRange = Math.abs(mAxisMaximum - min);
    }

    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
        mAxisRange = Math.abs(max - mAxisMinimum);
    }

    public void resetAxisMinimum() {
        mCustomAxisMin = false;
    }

    public void resetAxisMaximum() {
        mCustomAxisMax = false;
    }

    public boolean isAxisMinCustom() {
        return mCustomAxisMin;
    }

    public boolean isAxisMaxCustom() {
        return mCustomAxisMax;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    /** Sets the range from the data's minimum and maximum (unless fixed) and works out the label values. */
    public void calculate(float dataMin, float dataMax) {
        float min = mCustomAxisMin ? mAxisMinimum : dataMin;
        float max = mCustomAxisMax ? mAxisMaximum : dataMax;
        if (Math.abs(max - min) == 0f) {
            max = max + 1f;
            min = min - 1f;
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
        mAxisRange = Math.abs(max - min);
        // This stub works out the label values inside calculate; in MPAndroidChart, calculate only
        // sets the range, and the axis renderer computes the label values.
        computeAxisValues(min, max);
    }

    protected void computeAxisValues(float min, float max) {
        double range = Math.abs(max - min);
        if (mLabelCount <= 0 || range <= 0 || Double.isInfinite(range) || Double.isNaN(range)) {
            mEntries = new float[0];
            mEntryCount = 0;
            return;
        }
        if (mForceLabels) {
            mEntryCount = mLabelCount;
            mEntries = new float[mLabelCount];
            double step = range / (mLabelCount - 1);
            for (int i = 0; i < mLabelCount; i++) {
                mEntries[i] = (float) (min + i * step);
            }
            return;
        }
        // This stub rounds the raw step up to 1, 2, 5 or 10 times a power of ten. MPAndroidChart
        // rounds it to one significant digit and only jumps to 10 above 5. For example, range 18
        // with 6 labels gives a raw step of 3, which becomes 5 here but stays 3 there.
        double step = niceStep(range / mLabelCount);
        if (mGranularityEnabled && step < mGranularity) {
            step = mGranularity;
        }
        double first = Math.ceil(min / step) * step;
        double last = Math.floor(max / step) * step;
        int count = first > last ? 0 : (int) Math.round((last - first) / step) + 1;
        mEntryCount = count;
        mEntries = new float[count];
        for (int i = 0; i < count; i++) {
            double value = first + i * step;
            mEntries[i] = value == 0.0 ? 0f : (float) value;
        }
    }

    /** Rounds a raw step up to 1, 2, 5 or 10 times a power of ten. */
    private static double niceStep(double rawStep) {
        double magnitude = Math.pow(10, Math.floor(Math.log10(rawStep)));
        double normalized = rawStep / magnitude;
        double nice = normalized <= 1 ? 1 : normalized <= 2 ? 2 : normalized <= 5 ? 5 : 10;
        return nice * magnitude;
    }
}
