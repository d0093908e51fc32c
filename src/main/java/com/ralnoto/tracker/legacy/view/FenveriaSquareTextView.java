/*
 * Text view that, once set square, replaces its measured height with its measured width after the
 * normal measure pass; otherwise it measures as a FenveriaTextView.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

/**
 * FenveriaTextView that can be made square: its height then follows its measured width.
 */
public class FenveriaSquareTextView extends FenveriaTextView {
    private boolean isSquare;

    public FenveriaSquareTextView(@NonNull Context context) {
        super(context);
    }

    public FenveriaSquareTextView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsSquare(boolean isSquare) {
        // It lays out again only on a real change, because onMeasure reads the flag.
        if (this.isSquare != isSquare) {
            this.isSquare = isSquare;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isSquare) {
            int size = getMeasuredWidth();
            // The width keeps the parent's constraint, but the copied height may go past the limit
            // of the height spec.
            setMeasuredDimension(size, size);
        }
    }
}
