// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.BarChart: a bar chart. The x axis reaches half
// a bar beyond the first and last bars; a tap picks the bar under it (and the stack segment of a stacked bar).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.highlight.Range;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;

/**
 * Bar chart on top of the shared axis chart. It keeps the bar flags the renderer reads, widens the
 * x range for the bar width, and picks a tapped bar by horizontal distance alone, naming the stack
 * segment that was hit.
 */
public class BarChart extends BarLineChartBase<BarData> implements BarDataProvider {
    private boolean mDrawValueAboveBar;
    private boolean mHighlightFullBarEnabled;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mRenderer = new BarChartRenderer(this, mAnimator, mViewPortHandler);
        mDrawValueAboveBar = true;
    }

    @Override
    protected void calcXRange() {
        // This stub widens the range by half the bar width on every recalculation; MPAndroidChart
        // does this only after setFitBars(true).
        float half = mData.getBarWidth() / 2f;
        mXAxis.calculate(mData.getXMin() - half, mData.getXMax() + half);
    }

    @Override
    public BarData getBarData() {
        return mData;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    @Override
    public boolean isDrawValueAboveBarEnabled() {
        return mDrawValueAboveBar;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        mHighlightFullBarEnabled = enabled;
    }

    @Override
    public boolean isHighlightFullBarEnabled() {
        return mHighlightFullBarEnabled;
    }

    /** The rectangle (pixels) the bar of the entry is drawn in; empty when the entry is in no set. */
    public RectF getBarBounds(BarEntry e) {
        RectF bounds = new RectF();
        if (mData == null) {
            return bounds;
        }
        for (IBarDataSet set : mData.getDataSets()) {
            if (set.getEntryIndex(e) < 0) {
                continue;
            }
            float half = mData.getBarWidth() / 2f;
            float y = e.getY();
            bounds.set(e.getX() - half, Math.max(y, 0f), e.getX() + half, Math.min(y, 0f));
            getTransformer(set.getAxisDependency()).rectValueToPixel(bounds);
            return bounds;
        }
        return bounds;
    }

    @Override
    protected float touchDistance(float dx, float dy) {
        return Math.abs(dx);
    }

    @Override
    protected Highlight createHighlight(Entry e, int dataSetIndex, float touchedY) {
        if (e instanceof BarEntry && ((BarEntry) e).isStacked()) {
            Range[] ranges = ((BarEntry) e).getRanges();
            for (int i = 0; ranges != null && i < ranges.length; i++) {
                if (ranges[i].contains(touchedY)) {
                    return new Highlight(e.getX(), e.getY(), dataSetIndex, i);
                }
            }
        }
        return new Highlight(e.getX(), e.getY(), dataSetIndex);
    }
}
