// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.BarLineChartBase: a chart with an x axis and a
// left and a right y axis. It lays out the content rectangle around the axis labels (or at fixed view-port
// offsets), draws grid, axes, labels, legend, data, highlights and markers, and handles touch: a drag scrolls a
// zoomed chart sideways (setScaleMinima zooms in), a tap highlights the nearest value.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Axis chart that this stub lays out, draws and scrolls by itself. drawChart recalculates the axis
 * ranges and the content rectangle before painting, so changed data or axis settings show on the
 * next invalidate; MPAndroidChart instead needs notifyDataSetChanged(). Touch handling here only
 * scrolls sideways and highlights the value nearest a tap.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;
    protected boolean mDrawGridBackground;
    protected boolean mDrawBorders;
    protected boolean mDragEnabled;
    protected boolean mScaleEnabled;
    protected boolean mPinchZoomEnabled;
    protected boolean mDoubleTapToZoomEnabled;
    protected Paint mGridBackgroundPaint;
    protected Paint mBorderPaint;
    protected Paint mAxisLabelPaint;
    protected Paint mGridPaint;
    protected Paint mLegendPaint;
    private boolean mCustomViewPortEnabled;
    private float[] mViewPortOffsets;
    private float mTouchDownX;
    private float mTouchDownY;
    private float mLastTouchX;
    private boolean mDragging;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mDragEnabled = true;
        mScaleEnabled = true;
        mDoubleTapToZoomEnabled = true;
        mGridBackgroundPaint = new Paint();
        mGridBackgroundPaint.setStyle(Paint.Style.FILL);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        mBorderPaint = new Paint();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.BLACK);
        mBorderPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mLegendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void calcMinMax() {
        if (mData == null || mData.getEntryCount() == 0) {
            mXAxis.calculate(0f, 0f);
            mAxisLeft.calculate(0f, 0f);
            mAxisRight.calculate(0f, 0f);
            return;
        }
        calcXRange();
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
    }

    /** The x axis spans the data's x values; bar charts widen it by half a bar on each side. */
    protected void calcXRange() {
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
    }

    private boolean drawsXLabels(XAxis.XAxisPosition... positions) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) {
            return false;
        }
        for (XAxis.XAxisPosition position : positions) {
            if (mXAxis.getPosition() == position) {
                return true;
            }
        }
        return false;
    }

    private float labelWidth(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return 0f;
        }
        mAxisLabelPaint.setTextSize(axis.getTextSize());
        mAxisLabelPaint.setTypeface(axis.getTypeface());
        float width = 0f;
        for (int i = 0; i < axis.mEntryCount; i++) {
            width = Math.max(width, mAxisLabelPaint.measureText(axis.getFormattedLabel(i)));
        }
        return width + axis.getXOffset() * 2f;
    }

    private float textHeight(float textSize) {
        mAxisLabelPaint.setTextSize(textSize);
        Paint.FontMetrics fm = mAxisLabelPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private float legendHeight() {
        return legendEntries().isEmpty() ? 0f : textHeight(mLegend.getTextSize()) + mLegend.getYOffset() * 2f;
    }

    @Override
    protected void calculateOffsets() {
        float left;
        float top;
        float right;
        float bottom;
        if (mCustomViewPortEnabled) {
            left = mViewPortOffsets[0];
            top = mViewPortOffsets[1];
            right = mViewPortOffsets[2];
            bottom = mViewPortOffsets[3];
        } else {
            float xLabelHeight = textHeight(mXAxis.getTextSize()) + mXAxis.getYOffset();
            float minOffset = Utils.convertDpToPixel(15f);
            left = getExtraLeftOffset() + labelWidth(mAxisLeft);
            right = getExtraRightOffset() + labelWidth(mAxisRight);
            top = getExtraTopOffset()
                    + (drawsXLabels(XAxis.XAxisPosition.TOP, XAxis.XAxisPosition.BOTH_SIDED) ? xLabelHeight : 0f);
            bottom = getExtraBottomOffset() + legendHeight()
                    + (drawsXLabels(XAxis.XAxisPosition.BOTTOM, XAxis.XAxisPosition.BOTH_SIDED) ? xLabelHeight : 0f);
            left = Math.max(minOffset, left);
            right = Math.max(minOffset, right);
            top = Math.max(minOffset, top);
            bottom = Math.max(minOffset, bottom);
        }
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        // Recomputing ranges and offsets on each draw differs from MPAndroidChart, which does it
        // in notifyDataSetChanged() and when the view's size changes.
        calcMinMax();
        calculateOffsets();
        if (mDrawGridBackground) {
            canvas.drawRect(mViewPortHandler.getContentRect(), mGridBackgroundPaint);
        }
        drawGridLines(canvas);

        int clip = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        if (mRenderer != null) {
            mRenderer.drawData(canvas);
            if (valuesToHighlight()) {
                mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
            }
        }
        canvas.restoreToCount(clip);

        drawAxisLines(canvas);
        drawXLabels(canvas);
        drawYLabels(canvas, mAxisLeft, mLeftAxisTransformer);
        drawYLabels(canvas, mAxisRight, mRightAxisTransformer);
        if (mRenderer != null) {
            mRenderer.drawValues(canvas);
        }
        if (mDrawBorders) {
            canvas.drawRect(mViewPortHandler.getContentRect(), mBorderPaint);
        }
        drawLegend(canvas);
        drawDescription(canvas);
        drawMarkers(canvas);
    }

    private void styleGrid(AxisBase axis) {
        mGridPaint.setColor(axis.getGridColor());
        mGridPaint.setStrokeWidth(axis.getGridLineWidth());
        mGridPaint.setPathEffect(axis.getGridDashPathEffect());
    }

    private void drawGridLines(Canvas canvas) {
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            styleGrid(mXAxis);
            for (int i = 0; i < mXAxis.mEntryCount; i++) {
                float x = mLeftAxisTransformer.xValueToPixel(mXAxis.mEntries[i]);
                if (mViewPortHandler.isInBoundsX(x)) {
                    canvas.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mGridPaint);
                }
            }
        }
        drawYGridLines(canvas, mAxisLeft, mLeftAxisTransformer);
        drawYGridLines(canvas, mAxisRight, mRightAxisTransformer);
    }

    private void drawYGridLines(Canvas canvas, YAxis axis, Transformer trans) {
        if (!axis.isEnabled() || !axis.isDrawGridLinesEnabled()) {
            return;
        }
        styleGrid(axis);
        for (int i = 0; i < axis.mEntryCount; i++) {
            float y = trans.yValueToPixel(axis.mEntries[i]);
            if (mViewPortHandler.isInBoundsY(y)) {
                canvas.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mGridPaint);
            }
        }
    }

    private void drawAxisLines(Canvas canvas) {
        mGridPaint.setPathEffect(null);
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            mGridPaint.setColor(mXAxis.getAxisLineColor());
            mGridPaint.setStrokeWidth(mXAxis.getAxisLineWidth());
            XAxis.XAxisPosition position = mXAxis.getPosition();
            if (position != XAxis.XAxisPosition.BOTTOM && position != XAxis.XAxisPosition.BOTTOM_INSIDE) {
                canvas.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(),
                        mViewPortHandler.contentRight(), mViewPortHandler.contentTop(), mGridPaint);
            }
            if (position != XAxis.XAxisPosition.TOP && position != XAxis.XAxisPosition.TOP_INSIDE) {
                canvas.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom(),
                        mViewPortHandler.contentRight(), mViewPortHandler.contentBottom(), mGridPaint);
            }
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            mGridPaint.setColor(mAxisLeft.getAxisLineColor());
            mGridPaint.setStrokeWidth(mAxisLeft.getAxisLineWidth());
            canvas.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(),
                    mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom(), mGridPaint);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled()) {
            mGridPaint.setColor(mAxisRight.getAxisLineColor());
            mGridPaint.setStrokeWidth(mAxisRight.getAxisLineWidth());
            canvas.drawLine(mViewPortHandler.contentRight(), mViewPortHandler.contentTop(),
                    mViewPortHandler.contentRight(), mViewPortHandler.contentBottom(), mGridPaint);
        }
    }

    private void drawXLabels(Canvas canvas) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = mAxisLabelPaint.getFontMetrics();
        float gap = mXAxis.getYOffset();
        List<Float> rows = new ArrayList<>();
        switch (mXAxis.getPosition()) {
            case TOP:
                rows.add(mViewPortHandler.contentTop() - gap - fm.descent);
                break;
            case TOP_INSIDE:
                rows.add(mViewPortHandler.contentTop() + gap - fm.ascent);
                break;
            case BOTTOM:
                rows.add(mViewPortHandler.contentBottom() + gap - fm.ascent);
                break;
            case BOTTOM_INSIDE:
                rows.add(mViewPortHandler.contentBottom() - gap - fm.descent);
                break;
            default:
                rows.add(mViewPortHandler.contentTop() - gap - fm.descent);
                rows.add(mViewPortHandler.contentBottom() + gap - fm.ascent);
                break;
        }
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            float x = mLeftAxisTransformer.xValueToPixel(mXAxis.mEntries[i]);
            if (!mViewPortHandler.isInBoundsX(x)) {
                continue;
            }
            String label = mXAxis.getFormattedLabel(i);
            for (float y : rows) {
                canvas.drawText(label, x, y, mAxisLabelPaint);
            }
        }
    }

    private void drawYLabels(Canvas canvas, YAxis axis, Transformer trans) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return;
        }
        mAxisLabelPaint.setTextSize(axis.getTextSize());
        mAxisLabelPaint.setTypeface(axis.getTypeface());
        mAxisLabelPaint.setColor(axis.getTextColor());
        boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        mAxisLabelPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        Rect bounds = new Rect();
        float x = left ? mViewPortHandler.contentLeft() - axis.getXOffset() - Utils.convertDpToPixel(2f)
                : mViewPortHandler.contentRight() + axis.getXOffset() + Utils.convertDpToPixel(2f);
        int count = axis.isDrawTopYLabelEntryEnabled() ? axis.mEntryCount : axis.mEntryCount - 1;
        for (int i = 0; i < count; i++) {
            float y = trans.yValueToPixel(axis.mEntries[i]);
            if (!mViewPortHandler.isInBoundsY(y)) {
                continue;
            }
            String label = axis.getFormattedLabel(i);
            mAxisLabelPaint.getTextBounds(label, 0, label.length(), bounds);
            canvas.drawText(label, x, y + bounds.height() / 2f, mAxisLabelPaint);
        }
    }

    /** Colour keys: one per stack label of a stacked bar set, else one per labelled set. */
    private List<Object[]> legendEntries() {
        List<Object[]> entries = new ArrayList<>();
        if (mData == null || !mLegend.isEnabled()) {
            return entries;
        }
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            if (set instanceof IBarDataSet && ((IBarDataSet) set).isStacked()) {
                String[] labels = ((IBarDataSet) set).getStackLabels();
                for (int i = 0; labels != null && i < labels.length; i++) {
                    entries.add(new Object[] {set.getColor(i), labels[i]});
                }
            } else if (set.getLabel() != null && !set.getLabel().isEmpty()) {
                entries.add(new Object[] {set.getColor(), set.getLabel()});
            }
        }
        return entries;
    }

    /**
     * This stub always draws the legend as one row along the bottom edge, starting at the
     * content's left, with colour squares as wide as the text size. MPAndroidChart follows the
     * legend's alignment and form settings and sizes the squares by the form size.
     */
    private void drawLegend(Canvas canvas) {
        List<Object[]> entries = legendEntries();
        if (entries.isEmpty()) {
            return;
        }
        mLegendPaint.setTextSize(mLegend.getTextSize());
        mLegendPaint.setTypeface(mLegend.getTypeface());
        Paint.FontMetrics fm = mLegendPaint.getFontMetrics();
        float square = mLegend.getTextSize();
        float baseline = getHeight() - mLegend.getYOffset() - fm.descent;
        float x = mViewPortHandler.contentLeft();
        for (Object[] entry : entries) {
            mLegendPaint.setColor((Integer) entry[0]);
            canvas.drawRect(x, baseline - square, x + square, baseline, mLegendPaint);
            x += square + mLegend.getXOffset();
            mLegendPaint.setColor(mLegend.getTextColor());
            String label = (String) entry[1];
            canvas.drawText(label, x, baseline, mLegendPaint);
            x += mLegendPaint.measureText(label) + mLegend.getXOffset() * 2f;
        }
    }

    // Touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchDownX = event.getX();
                mTouchDownY = event.getY();
                mLastTouchX = event.getX();
                mDragging = false;
                return true;
            // Drags scroll only sideways and stop when the finger stops. MPAndroidChart also drags
            // vertically when zoomed on y, and by default keeps scrolling with deceleration after
            // a fling.
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.hypot(event.getX() - mTouchDownX, event.getY() - mTouchDownY) > slop) {
                    mDragging = true;
                }
                if (mDragging && mDragEnabled && mViewPortHandler.canScrollX()) {
                    float dx = event.getX() - mLastTouchX;
                    float width = Math.max(1f, mViewPortHandler.contentWidth() * mViewPortHandler.getScaleX());
                    mViewPortHandler.setTransX(mViewPortHandler.getTransX() - dx / width);
                    getParent().requestDisallowInterceptTouchEvent(true);
                    invalidate();
                }
                mLastTouchX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging && mHighLightPerTapEnabled) {
                    Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
                    if (h == null || h.equalTo(valuesToHighlight() ? mIndicesToHighlight[0] : null)) {
                        highlightValue(null, true);
                    } else {
                        highlightValue(h, true);
                    }
                }
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** The value nearest to the touched point (within the maximum highlight distance), or null. */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) {
            return null;
        }
        Highlight best = null;
        float bestDistance = getMaxHighlightDistance();
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            Transformer trans = getTransformer(set.getAxisDependency());
            float[] value = {x, y};
            trans.pixelsToValue(value);
            Entry e = set.getEntryForXValue(value[0], value[1]);
            if (e == null) {
                continue;
            }
            float dx = trans.xValueToPixel(e.getX()) - x;
            float dy = trans.yValueToPixel(e.getY()) - y;
            float distance = touchDistance(dx, dy);
            if (distance <= bestDistance) {
                bestDistance = distance;
                best = createHighlight(e, i, value[1]);
            }
        }
        return best;
    }

    /** How far a touch is from a value drawn dx, dy pixels away from it. */
    protected float touchDistance(float dx, float dy) {
        return (float) Math.hypot(dx, dy);
    }

    /** The highlight for a touched entry; bar charts add the touched stack segment. */
    protected Highlight createHighlight(Entry e, int dataSetIndex, float touchedY) {
        return new Highlight(e.getX(), e.getY(), dataSetIndex);
    }

    // Axes and view port

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    /**
     * This setter and the next two only store flags, because onTouchEvent here has no pinch, scale
     * or double-tap zoom, unlike MPAndroidChart's touch handling.
     */
    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    /** Zooms in at least this far: scaleX 4 shows a quarter of the x range at a time. */
    public void setScaleMinima(float scaleX, float scaleY) {
        mViewPortHandler.setMinimumScaleX(scaleX);
        mViewPortHandler.setMinimumScaleY(scaleY);
        invalidate();
    }

    /** Zooms in so that at most maxXRange of the x values shows at a time; call it after setData. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        float range = getXChartMax() - getXChartMin();
        mViewPortHandler.setMinimumScaleX(range > maxXRange ? range / maxXRange : 1f);
        invalidate();
    }

    /** Fixes the content rectangle's distance from the edges (pixels), instead of fitting it to the labels. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        // Takes effect at once and again on every draw; MPAndroidChart posts the change to run
        // later on the view.
        mCustomViewPortEnabled = true;
        mViewPortOffsets = new float[] {left, top, right, bottom};
        calculateOffsets();
        invalidate();
    }

    /** Scrolls so that the left edge of the content shows this x value. */
    public void moveViewToX(float xValue) {
        // Scrolls at once; MPAndroidChart posts the move as a job that runs later.
        float range = mXAxis.mAxisRange == 0f ? 1f : mXAxis.mAxisRange;
        mViewPortHandler.setTransX((xValue - mXAxis.mAxisMinimum) / range);
        invalidate();
    }
}
