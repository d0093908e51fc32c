// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.YAxis: a vertical axis on the left or
// right side. A range taken from the data gets 10 % of space added above and below.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency mAxisDependency;
    private boolean mDrawTopYLabelEntry = true;
    protected float mSpacePercentTop = 10f;
    protected float mSpacePercentBottom = 10f;

    public YAxis(AxisDependency position) {
        mAxisDependency = position;
        mXOffset = 0f;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    /** Whether the highest label is drawn. */
    public void setDrawTopYLabelEntry(boolean enabled) {
        mDrawTopYLabelEntry = enabled;
    }

    public boolean isDrawTopYLabelEntryEnabled() {
        return mDrawTopYLabelEntry;
    }

    @Override
    public void calculate(float dataMin, float dataMax) {
        float min = mCustomAxisMin ? mAxisMinimum : dataMin;
        float max = mCustomAxisMax ? mAxisMaximum : dataMax;
        float range = Math.abs(max - min);
        if (range == 0f) {
            max = max + 1f;
            min = min - 1f;
            range = Math.abs(max - min);
        }
        float bottomSpace = range / 100f * mSpacePercentBottom;
        float topSpace = range / 100f * mSpacePercentTop;
        mAxisMinimum = mCustomAxisMin ? min : min - bottomSpace;
        mAxisMaximum = mCustomAxisMax ? max : max + topSpace;
        mAxisRange = Math.abs(mAxisMaximum - mAxisMinimum);
        computeAxisValues(mAxisMinimum, mAxisMaximum);
    }
}
