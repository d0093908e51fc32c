// Stand-in for MPAndroidChart's com.github.mikephil.charting.utils.ViewPortHandler: the chart's size, the content
// rectangle the data is drawn in (the chart less its offsets), and the horizontal zoom and scroll of the data in
// it (scaleX >= 1 shows 1/scaleX of the x range; transX is the scrolled-off fraction of the range).
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * Derives the content rectangle from the chart size and offsets, and keeps a plain zoom and scroll
 * state. MPAndroidChart's handler holds a touch matrix with pixel translation on both axes. This
 * stub keeps no matrix and scrolls only along x, measuring that scroll as a fraction of the x
 * range, so getTransX here is not a pixel offset.
 */
public class ViewPortHandler {
    private static final float TOLERANCE = 0.01f;

    protected final RectF mContentRect = new RectF();
    protected float mChartWidth;
    protected float mChartHeight;
    private float mScaleX = 1f;
    private float mScaleY = 1f;
    private float mMinScaleX = 1f;
    private float mMinScaleY = 1f;
    private float mTransX;

    public void setChartDimens(float width, float height) {
        float offsetLeft = offsetLeft();
        float offsetTop = offsetTop();
        float offsetRight = offsetRight();
        float offsetBottom = offsetBottom();
        mChartWidth = width;
        mChartHeight = height;
        restrainViewPort(offsetLeft, offsetTop, offsetRight, offsetBottom);
    }

    public boolean hasChartDimens() {
        return mChartWidth > 0 && mChartHeight > 0;
    }

    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        mContentRect.set(offsetLeft, offsetTop, Math.max(offsetLeft, mChartWidth - offsetRight),
                Math.max(offsetTop, mChartHeight - offsetBottom));
    }

    public float offsetLeft() {
        return mContentRect.left;
    }

    public float offsetRight() {
        return mChartWidth - mContentRect.right;
    }

    public float offsetTop() {
        return mContentRect.top;
    }

    public float offsetBottom() {
        return mChartHeight - mContentRect.bottom;
    }

    public float contentLeft() {
        return mContentRect.left;
    }

    public float contentRight() {
        return mContentRect.right;
    }

    public float contentTop() {
        return mContentRect.top;
    }

    public float contentBottom() {
        return mContentRect.bottom;
    }

    public float contentWidth() {
        return mContentRect.width();
    }

    public float contentHeight() {
        return mContentRect.height();
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    public float getChartWidth() {
        return mChartWidth;
    }

    public float getChartHeight() {
        return mChartHeight;
    }

    public boolean isInBoundsX(float x) {
        return isInBoundsLeft(x) && isInBoundsRight(x);
    }

    public boolean isInBoundsY(float y) {
        return isInBoundsTop(y) && isInBoundsBottom(y);
    }

    public boolean isInBounds(float x, float y) {
        return isInBoundsX(x) && isInBoundsY(y);
    }

    public boolean isInBoundsLeft(float x) {
        return mContentRect.left <= x + TOLERANCE;
    }

    public boolean isInBoundsRight(float x) {
        return mContentRect.right >= x - TOLERANCE;
    }

    public boolean isInBoundsTop(float y) {
        return mContentRect.top <= y + TOLERANCE;
    }

    public boolean isInBoundsBottom(float y) {
        return mContentRect.bottom >= y - TOLERANCE;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getScaleY() {
        return mScaleY;
    }

    /** The scrolled-off fraction of the x range, from 0 to 1 - 1 / scaleX. */
    public float getTransX() {
        return mTransX;
    }

    public void setMinimumScaleX(float scaleX) {
        mMinScaleX = Math.max(1f, scaleX);
        setScale(mScaleX, mScaleY);
    }

    public void setMinimumScaleY(float scaleY) {
        mMinScaleY = Math.max(1f, scaleY);
        setScale(mScaleX, mScaleY);
    }

    public void setScale(float scaleX, float scaleY) {
        mScaleX = Math.max(mMinScaleX, scaleX);
        mScaleY = Math.max(mMinScaleY, scaleY);
        setTransX(mTransX);
    }

    public void setTransX(float fraction) {
        float max = 1f - 1f / mScaleX;
        mTransX = Math.max(0f, Math.min(max, fraction));
    }

    public boolean canScrollX() {
        return mScaleX > 1f;
    }
}
