/*
 * Bar chart renderer that draws each highlighted bar in its own colour, picked by position from an
 * array set through setHighlightColors, instead of one highlight colour per data set.
 */
package com.ralnoto.tracker.legacy.view;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.highlight.Range;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.ralnoto.tracker.legacy.utils.Logger2;

class HighlightBarRenderer extends BarChartRenderer {

    private int[] highlightColors;

    HighlightBarRenderer(BarDataProvider chart, ChartAnimator animator,
                         ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    void setHighlightColors(int[] highlightColors) {
        this.highlightColors = highlightColors;
    }

    /**
     * Highlight i uses highlightColors[i], so the array needs at least as many entries as there
     * are highlights. Any exception is logged and ends drawing for the remaining highlights.
     */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {

        try {
            BarData barData = mChart.getBarData();
            for (int i = 0; i < indices.length; i++) {
                Highlight high = indices[i];
                IBarDataSet set = barData.getDataSetByIndex(high.getDataSetIndex());
                if (set == null || !set.isHighlightEnabled())
                    continue;

                BarEntry entry = set.getEntryForXValue
                        (high.getX(), high.getY());

                // Entries outside the visible x range are skipped.
                if (!isInBoundsX(entry, set))
                    continue;

                final Transformer trans = mChart.getTransformer(set.getAxisDependency());

                mHighlightPaint.setColor(highlightColors[i]);
                mHighlightPaint.setAlpha(set.getHighLightAlpha());

                float val = entry.getY();
                float x;
                // Here x and val hold the bar's two vertical edges, not an x coordinate. A plain
                // bar spans from its value to zero, e.g. 7 to 0. A stacked bar highlighted in full
                // spans from its positive sum down to its negated negative sum; otherwise only the
                // selected stack segment's range is used.
                if (high.getStackIndex() >= 0 && entry.isStacked()) {
                    if (mChart.isHighlightFullBarEnabled()) {
                        x = entry.getPositiveSum();
                        val = -entry.getNegativeSum();
                    } else {
                        Range range = entry.getRanges()[high.getStackIndex()];
                        x = range.from;
                        val = range.to;
                    }
                } else {
                    x = val;
                    val = 0;
                }
                prepareBarHighlight(entry.getX(), x, val,
                        barData.getBarWidth() / 2f, trans);
                // Stores the rectangle's draw position on the highlight before the rectangle is
                // painted.
                setHighlightDrawPos(high, mBarRect);
                c.drawRect(mBarRect, mHighlightPaint);
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

}
