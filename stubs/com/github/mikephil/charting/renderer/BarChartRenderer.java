// Stand-in for MPAndroidChart's com.github.mikephil.charting.renderer.BarChartRenderer: draws each bar as a
// rectangle from 0 to its value (a stacked bar as one rectangle per segment, in the set's colours), optionally
// bordered; values as text above (or inside) the bars; a highlight as a translucent rectangle over the bar, whose
// top centre becomes the highlight's draw position.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.highlight.Range;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChartRenderer extends DataRenderer {
    protected BarDataProvider mChart;
    protected RectF mBarRect = new RectF();
    protected Paint mBarBorderPaint;

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mHighlightPaint.setAlpha(120);
        mBarBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBarBorderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void drawData(Canvas c) {
        BarData data = mChart.getBarData();
        if (data == null) {
            return;
        }
        float half = data.getBarWidth() / 2f;
        // Bars are drawn without the shadow that the library's renderer paints behind each bar
        // when bar shadows are enabled on the chart.
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IBarDataSet set = data.getDataSetByIndex(i);
            if (!set.isVisible() || set.getEntryCount() == 0) {
                continue;
            }
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            mBarBorderPaint.setColor(set.getBarBorderColor());
            mBarBorderPaint.setStrokeWidth(set.getBarBorderWidth());
            int drawn = (int) Math.ceil(set.getEntryCount() * mAnimator.getPhaseX());
            for (int j = 0; j < drawn && j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                Range[] ranges = e.getRanges();
                if (e.isStacked() && ranges != null) {
                    for (int k = 0; k < ranges.length; k++) {
                        mRenderPaint.setColor(set.getColor(k));
                        drawBar(c, trans, e.getX(), ranges[k].to, ranges[k].from, half, set);
                    }
                } else {
                    mRenderPaint.setColor(set.getColor(j));
                    float y = e.getY();
                    drawBar(c, trans, e.getX(), Math.max(y, 0f), Math.min(y, 0f), half, set);
                }
            }
        }
    }

    private void drawBar(Canvas c, Transformer trans, float x, float top, float bottom, float half, IBarDataSet set) {
        mBarRect.set(x - half, top, x + half, bottom);
        trans.rectToPixelPhase(mBarRect, mAnimator.getPhaseY());
        if (mBarRect.right < mViewPortHandler.contentLeft() || mBarRect.left > mViewPortHandler.contentRight()) {
            return;
        }
        c.drawRect(mBarRect, mRenderPaint);
        if (set.getBarBorderWidth() > 0f) {
            c.drawRect(mBarRect, mBarBorderPaint);
        }
    }

    @Override
    public void drawValues(Canvas c) {
        BarData data = mChart.getBarData();
        if (data == null) {
            return;
        }
        // Values are drawn however many entries there are, while the library draws none once the
        // data's entry count reaches the chart's max visible count times the x scale.
        boolean above = mChart.isDrawValueAboveBarEnabled();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IBarDataSet set = data.getDataSetByIndex(i);
            if (!set.isDrawValuesEnabled() || !set.isVisible()) {
                continue;
            }
            applyValueTextStyle(set);
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            // The gap between bar end and text is half the text size in this stub, while the
            // library uses a fixed 4.5 dp offset, plus the measured text height when the text goes
            // below the end.
            float gap = mValuePaint.getTextSize() / 2f;
            int drawn = (int) Math.ceil(set.getEntryCount() * mAnimator.getPhaseX());
            for (int j = 0; j < drawn && j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                float x = trans.xValueToPixel(e.getX());
                if (!mViewPortHandler.isInBoundsX(x)) {
                    continue;
                }
                // Only the entry's y is written, so a stacked bar shows a single number, while the
                // library writes one value at each stack segment.
                float value = e.getY();
                float y = trans.yValueToPixel(value * mAnimator.getPhaseY());
                boolean upward = value >= 0;
                float textY = (above == upward) ? y - gap : y + gap + mValuePaint.getTextSize();
                c.drawText(formatValue(set, e, value, i), x, textY, mValuePaint);
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        BarData data = mChart.getBarData();
        if (data == null) {
            return;
        }
        for (Highlight high : indices) {
            IBarDataSet set = data.getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }
            BarEntry e = set.getEntryForXValue(high.getX(), high.getY());
            if (!isInBoundsX(e, set)) {
                continue;
            }
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            mHighlightPaint.setColor(set.getHighLightColor());
            mHighlightPaint.setAlpha(set.getHighLightAlpha());
            float y1;
            float y2;
            if (high.getStackIndex() >= 0 && e.isStacked()) {
                if (mChart.isHighlightFullBarEnabled()) {
                    y1 = e.getPositiveSum();
                    y2 = -e.getNegativeSum();
                } else {
                    Range range = e.getRanges()[high.getStackIndex()];
                    y1 = range.from;
                    y2 = range.to;
                }
            } else {
                y1 = e.getY();
                y2 = 0f;
            }
            prepareBarHighlight(e.getX(), y1, y2, data.getBarWidth() / 2f, trans);
            setHighlightDrawPos(high, mBarRect);
            c.drawRect(mBarRect, mHighlightPaint);
        }
    }

    /** Sets mBarRect to the bar at x spanning y1..y2, barWidthHalf to each side, in pixels. */
    protected void prepareBarHighlight(float x, float y1, float y2, float barWidthHalf, Transformer trans) {
        mBarRect.set(x - barWidthHalf, Math.max(y1, y2), x + barWidthHalf, Math.min(y1, y2));
        trans.rectToPixelPhase(mBarRect, mAnimator.getPhaseY());
    }

    /** The top centre of the bar is where markers of this highlight are drawn. */
    protected void setHighlightDrawPos(Highlight high, RectF bar) {
        high.setDraw(bar.centerX(), bar.top);
    }
}
