// Stand-in for MPAndroidChart's com.github.mikephil.charting.renderer.LineChartRenderer: draws each line data set
// as a polyline through its points (a smoothed curve for CUBIC_BEZIER, steps for STEPPED), optionally filled down
// to the bottom of the axis range and with circles at the points; a highlight as crossing indicator lines at the
// point, which becomes the highlight's draw position.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChartRenderer extends DataRenderer {
    protected LineChart mChart;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public LineChartRenderer(LineChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mLinePaint.setStyle(Paint.Style.STROKE);
        mHighlightPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void drawData(Canvas c) {
        LineData data = mChart.getLineData();
        if (data == null) {
            return;
        }
        for (ILineDataSet set : data.getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0) {
                drawDataSet(c, set);
            }
        }
    }

    private int drawnCount(ILineDataSet set) {
        return Math.min(set.getEntryCount(), (int) Math.ceil(set.getEntryCount() * mAnimator.getPhaseX()));
    }

    private void drawDataSet(Canvas c, ILineDataSet set) {
        Transformer trans = mChart.getTransformer(set.getAxisDependency());
        int count = drawnCount(set);
        if (count == 0) {
            return;
        }
        float phaseY = mAnimator.getPhaseY();
        float[] px = new float[count];
        float[] py = new float[count];
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            px[i] = trans.xValueToPixel(e.getX());
            py[i] = trans.yValueToPixel(e.getY() * phaseY);
        }

        mPath.reset();
        mPath.moveTo(px[0], py[0]);
        for (int i = 1; i < count; i++) {
            if (set.getMode() == LineDataSet.Mode.STEPPED) {
                mPath.lineTo(px[i], py[i - 1]);
                mPath.lineTo(px[i], py[i]);
            } else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER || set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                float intensity = set.getCubicIntensity();
                float prevDx = (px[i] - px[Math.max(0, i - 2)]) * intensity;
                float prevDy = (py[i] - py[Math.max(0, i - 2)]) * intensity;
                float curDx = (px[Math.min(count - 1, i + 1)] - px[i - 1]) * intensity;
                float curDy = (py[Math.min(count - 1, i + 1)] - py[i - 1]) * intensity;
                mPath.cubicTo(px[i - 1] + prevDx, py[i - 1] + prevDy, px[i] - curDx, py[i] - curDy, px[i], py[i]);
            } else {
                mPath.lineTo(px[i], py[i]);
            }
        }

        if (set.isDrawFilledEnabled() && count > 1) {
            Path fill = new Path(mPath);
            // The fill always goes down to the left axis minimum, whatever axis the set depends
            // on, while the library asks the set's fill formatter for that level, which by default
            // is zero for a set with both positive and negative values.
            float bottom = trans.yValueToPixel(mChart.getAxisLeft().getAxisMinimum());
            fill.lineTo(px[count - 1], bottom);
            fill.lineTo(px[0], bottom);
            fill.close();
            mRenderPaint.setColor(set.getFillColor());
            mRenderPaint.setAlpha(set.getFillAlpha());
            c.drawPath(fill, mRenderPaint);
        }

        // The whole line takes the set's first colour in this stub, while the library draws each
        // segment in its entry's colour when the set has more than one colour.
        mLinePaint.setColor(set.getColor());
        mLinePaint.setStrokeWidth(set.getLineWidth());
        c.drawPath(mPath, mLinePaint);

        if (set.isDrawCirclesEnabled()) {
            for (int i = 0; i < count; i++) {
                if (!mViewPortHandler.isInBoundsX(px[i])) {
                    continue;
                }
                mRenderPaint.setColor(set.getCircleColor(i));
                c.drawCircle(px[i], py[i], set.getCircleRadius(), mRenderPaint);
                if (set.isDrawCircleHoleEnabled() && set.getCircleHoleRadius() < set.getCircleRadius()) {
                    mRenderPaint.setColor(set.getCircleHoleColor());
                    c.drawCircle(px[i], py[i], set.getCircleHoleRadius(), mRenderPaint);
                }
            }
        }
    }

    @Override
    public void drawValues(Canvas c) {
        LineData data = mChart.getLineData();
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            if (!set.isDrawValuesEnabled() || !set.isVisible()) {
                continue;
            }
            applyValueTextStyle(set);
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            // Values sit the circle radius plus half the text size above the point, while the
            // library lifts them by 1.75 times the circle radius, halved when circles are off.
            float lift = (set.isDrawCirclesEnabled() ? set.getCircleRadius() : 0f) + mValuePaint.getTextSize() / 2f;
            int count = drawnCount(set);
            for (int j = 0; j < count; j++) {
                Entry e = set.getEntryForIndex(j);
                float x = trans.xValueToPixel(e.getX());
                if (!mViewPortHandler.isInBoundsX(x)) {
                    continue;
                }
                float y = trans.yValueToPixel(e.getY() * mAnimator.getPhaseY());
                c.drawText(formatValue(set, e, e.getY(), i), x, y - lift, mValuePaint);
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        LineData data = mChart.getLineData();
        if (data == null) {
            return;
        }
        for (Highlight high : indices) {
            ILineDataSet set = data.getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }
            Entry e = set.getEntryForXValue(high.getX(), high.getY());
            if (!isInBoundsX(e, set)) {
                continue;
            }
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            float x = trans.xValueToPixel(e.getX());
            float y = trans.yValueToPixel(e.getY() * mAnimator.getPhaseY());
            high.setDraw(x, y);
            mHighlightPaint.setColor(set.getHighLightColor());
            if (set.isVerticalHighlightIndicatorEnabled()) {
                c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mHighlightPaint);
            }
            if (set.isHorizontalHighlightIndicatorEnabled()) {
                c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mHighlightPaint);
            }
        }
    }
}
