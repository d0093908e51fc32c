// Stand-in for MPAndroidChart's com.github.mikephil.charting.renderer.PieChartRenderer: draws each slice as an arc
// of the circle in the content rectangle, sized by its share of the total, in the set's colours, with the gap
// between slices and the hole in the middle; values as text in the middle of the ring; a highlighted slice's
// middle becomes its draw position.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws the one data set's slices as wedges from the chart's rotation angle, puts each value and
 * label at its slice's mid-ring point, and records highlights only as draw positions. Unlike
 * MPAndroidChart, which cuts the slice space out of the wedges, this stub paints white lines over
 * the wedge edges. It also draws the hole and transparent circle in fixed white, ignoring the
 * chart's hole and transparent-circle colour settings.
 */
public class PieChartRenderer extends DataRenderer {
    protected PieChart mChart;
    private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCircleBox = new RectF();

    public PieChartRenderer(PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mHolePaint.setColor(Color.WHITE);
        mGapPaint.setStyle(Paint.Style.STROKE);
        mGapPaint.setColor(Color.WHITE);
    }

    private float radius() {
        return Math.min(mViewPortHandler.contentWidth(), mViewPortHandler.contentHeight()) / 2f;
    }

    private void updateCircleBox() {
        float r = radius();
        float cx = mViewPortHandler.getContentRect().centerX();
        float cy = mViewPortHandler.getContentRect().centerY();
        mCircleBox.set(cx - r, cy - r, cx + r, cy + r);
    }

    @Override
    public void drawData(Canvas c) {
        PieData data = mChart.getData();
        IPieDataSet set = data == null ? null : data.getDataSet();
        float total = data == null ? 0f : data.getYValueSum();
        if (set == null || total <= 0f) {
            return;
        }
        updateCircleBox();
        float angle = mChart.getRotationAngle();
        float sweepTotal = 360f * mAnimator.getPhaseY();
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = set.getEntryForIndex(i).getY() / total * sweepTotal;
            mRenderPaint.setColor(set.getColor(i));
            c.drawArc(mCircleBox, angle, sweep, true, mRenderPaint);
            if (set.getSliceSpace() > 0f && set.getEntryCount() > 1) {
                double rad = Math.toRadians(angle);
                mGapPaint.setStrokeWidth(set.getSliceSpace());
                c.drawLine(mCircleBox.centerX(), mCircleBox.centerY(),
                        (float) (mCircleBox.centerX() + radius() * Math.cos(rad)),
                        (float) (mCircleBox.centerY() + radius() * Math.sin(rad)), mGapPaint);
            }
            angle += sweep;
        }
        if (mChart.isDrawHoleEnabled() && mChart.getTransparentCircleRadius() > mChart.getHoleRadius()) {
            mHolePaint.setAlpha(100);
            c.drawCircle(mCircleBox.centerX(), mCircleBox.centerY(),
                    radius() * mChart.getTransparentCircleRadius() / 100f, mHolePaint);
            mHolePaint.setAlpha(255);
        }
        if (mChart.isDrawHoleEnabled() && mChart.getHoleRadius() > 0f) {
            c.drawCircle(mCircleBox.centerX(), mCircleBox.centerY(), radius() * mChart.getHoleRadius() / 100f, mHolePaint);
        }
    }

    /** The point in the middle of the ring, halfway through slice index. */
    private float[] sliceCentre(IPieDataSet set, float total, int index) {
        float angle = mChart.getRotationAngle();
        for (int i = 0; i < index; i++) {
            angle += set.getEntryForIndex(i).getY() / total * 360f;
        }
        angle += set.getEntryForIndex(index).getY() / total * 180f;
        float hole = mChart.isDrawHoleEnabled() ? mChart.getHoleRadius() / 100f : 0f;
        float r = radius() * (1f + hole) / 2f;
        double rad = Math.toRadians(angle);
        return new float[] {(float) (mCircleBox.centerX() + r * Math.cos(rad)), (float) (mCircleBox.centerY() + r * Math.sin(rad))};
    }

    @Override
    public void drawValues(Canvas c) {
        PieData data = mChart.getData();
        IPieDataSet set = data == null ? null : data.getDataSet();
        float total = data == null ? 0f : data.getYValueSum();
        if (set == null || total <= 0f || !set.isDrawValuesEnabled() || set.getValueTextSize() <= 0f) {
            return;
        }
        updateCircleBox();
        applyValueTextStyle(set);
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float[] pos = sliceCentre(set, total, i);
            c.drawText(formatValue(set, e, e.getY(), 0), pos[0], pos[1], mValuePaint);
            if (mChart.isDrawEntryLabelsEnabled() && e.getLabel() != null) {
                // Entry labels reuse the value paint here, whereas MPAndroidChart draws them with
                // its separate entry-label paint, set through the chart's entry-label colour and
                // text size.
                c.drawText(e.getLabel(), pos[0], pos[1] + mValuePaint.getTextSize(), mValuePaint);
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        PieData data = mChart.getData();
        IPieDataSet set = data == null ? null : data.getDataSet();
        float total = data == null ? 0f : data.getYValueSum();
        if (set == null || total <= 0f) {
            return;
        }
        updateCircleBox();
        // Only the draw position is set; MPAndroidChart's renderer also redraws each highlighted
        // slice pushed outward by the chart's selection shift, which this stub never draws.
        for (Highlight high : indices) {
            int index = (int) high.getX();
            if (index < 0 || index >= set.getEntryCount()) {
                continue;
            }
            float[] pos = sliceCentre(set, total, index);
            high.setDraw(pos[0], pos[1]);
        }
    }
}
