// Stand-in for MPAndroidChart's com.github.mikephil.charting.utils.Transformer: maps data values (x, y) to pixels
// in the content rectangle of the ViewPortHandler and back, for one y axis, taking the horizontal zoom and scroll
// into account.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class Transformer {
    protected final ViewPortHandler mViewPortHandler;
    private float mXChartMin;
    private float mDeltaX = 1f;
    private float mYChartMin;
    private float mDeltaY = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /** Sets the value ranges shown: x from xChartMin over deltaX, y from yChartMin over deltaY. */
    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        mXChartMin = xChartMin;
        mDeltaX = deltaX == 0f ? 1f : deltaX;
        mYChartMin = yChartMin;
        mDeltaY = deltaY == 0f ? 1f : deltaY;
    }

    public float xValueToPixel(float x) {
        float fraction = (x - mXChartMin) / mDeltaX - mViewPortHandler.getTransX();
        return mViewPortHandler.contentLeft() + fraction * mViewPortHandler.getScaleX() * mViewPortHandler.contentWidth();
    }

    public float yValueToPixel(float y) {
        float fraction = (y - mYChartMin) / mDeltaY;
        return mViewPortHandler.contentBottom() - fraction * mViewPortHandler.getScaleY() * mViewPortHandler.contentHeight();
    }

    /** Converts x, y pairs of values to pixels in place. */
    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = xValueToPixel(pts[i]);
            pts[i + 1] = yValueToPixel(pts[i + 1]);
        }
    }

    /** Converts x, y pairs of pixels to values in place. */
    public void pixelsToValue(float[] pixels) {
        for (int i = 0; i + 1 < pixels.length; i += 2) {
            float fx = (pixels[i] - mViewPortHandler.contentLeft())
                    / (mViewPortHandler.getScaleX() * Math.max(1f, mViewPortHandler.contentWidth()));
            pixels[i] = mXChartMin + (fx + mViewPortHandler.getTransX()) * mDeltaX;
            float fy = (mViewPortHandler.contentBottom() - pixels[i + 1])
                    / (mViewPortHandler.getScaleY() * Math.max(1f, mViewPortHandler.contentHeight()));
            pixels[i + 1] = mYChartMin + fy * mDeltaY;
        }
    }

    /** Converts a rectangle of values (top = larger y) to pixels in place. */
    public void rectValueToPixel(RectF r) {
        rectToPixelPhase(r, 1f);
    }

    /** Like rectValueToPixel, with the y values scaled by phaseY (the grow-in animation). */
    public void rectToPixelPhase(RectF r, float phaseY) {
        float top = yValueToPixel(r.top * phaseY);
        float bottom = yValueToPixel(r.bottom * phaseY);
        r.set(xValueToPixel(r.left), Math.min(top, bottom), xValueToPixel(r.right), Math.max(top, bottom));
    }
}
