// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.PieChart: a pie (or ring, with the hole) in
// the middle of the view, slices starting at the rotation angle (270 = top) and going clockwise.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.renderer.PieChartRenderer;

/**
 * Unlike the library's PieChart, which extends PieRadarChartBase, this stub extends Chart
 * directly, so it lacks that base's rotation and touch handling.
 */
public class PieChart extends Chart<PieData> {
    private boolean mDrawEntryLabels;
    private boolean mDrawHole;
    private float mHoleRadiusPercent;
    private float mTransparentCircleRadiusPercent;
    private boolean mRotationEnabled;
    private float mRotationAngle;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mRenderer = new PieChartRenderer(this, mAnimator, mViewPortHandler);
        mDrawEntryLabels = true;
        mDrawHole = true;
        mHoleRadiusPercent = 50f;
        mTransparentCircleRadiusPercent = 55f;
        mRotationEnabled = true;
        mRotationAngle = 270f;
    }

    /**
     * Empty here; the library computes the slice angles from the data at this step.
     */
    @Override
    protected void calcMinMax() {
    }

    @Override
    protected void calculateOffsets() {
        mViewPortHandler.restrainViewPort(getExtraLeftOffset(), getExtraTopOffset(), getExtraRightOffset(),
                getExtraBottomOffset());
    }

    /**
     * Unlike the library, this draws no extras, such as the hole and center text, and no legend.
     */
    @Override
    protected void drawChart(Canvas canvas) {
        calculateOffsets();
        mRenderer.drawData(canvas);
        if (valuesToHighlight()) {
            mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        }
        mRenderer.drawValues(canvas);
        drawDescription(canvas);
        drawMarkers(canvas);
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public boolean isDrawEntryLabelsEnabled() {
        return mDrawEntryLabels;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public boolean isDrawHoleEnabled() {
        return mDrawHole;
    }

    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public float getHoleRadius() {
        return mHoleRadiusPercent;
    }

    /** Radius (percent of the pie radius) of the translucent ring around the hole. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    public float getTransparentCircleRadius() {
        return mTransparentCircleRadiusPercent;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public boolean isRotationEnabled() {
        return mRotationEnabled;
    }

    public float getRotationAngle() {
        return mRotationAngle;
    }
}
