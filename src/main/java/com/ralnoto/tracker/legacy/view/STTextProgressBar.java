/*
 * A progress bar that draws one line of text centered over the bar, after the bar itself is drawn.
 * Text, color and size are fields guarded by the instance lock. Each setter calls postInvalidate,
 * which can be called from a non-UI thread, so the change appears on the next draw.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.utils.ViewUtils;

public class STTextProgressBar extends ProgressBar {
    private String text = "";
    private int textColor = Color.WHITE;
    /**
     * Raw size value, passed through ViewUtils.toScaledPixels on every draw before it reaches the
     * paint.
     */
    private float textSize = 14.0f;
    private Paint paint = new Paint();
    private Rect textBounds = new Rect();

    public STTextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public String getText() {
        return this.text;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public float getTextSize() {
        return this.textSize;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.paint.setAntiAlias(true);
        this.paint.setColor(this.textColor);
        this.paint.setTextSize(ViewUtils.toScaledPixels(getContext(), textSize));
        this.paint.getTextBounds(this.text, 0, this.text.length(), this.textBounds);
        // Subtracting the bounds' center from the view's center centers the glyph box rather than
        // the baseline. For example, a 100x40 view with bounds spanning x 0..60 and y -10..0 draws
        // at (20, 25).
        int x = (getWidth() / 2) - this.textBounds.centerX();
        int y = (getHeight() / 2) - this.textBounds.centerY();
        canvas.drawText(this.text, (float) x, (float) y, this.paint);
    }

    public synchronized void setText(@Nullable String text) {
        // Null becomes an empty string, so onDraw can measure and draw without a null check.
        if (text == null) {
            this.text = "";
        } else {
            this.text = text;
        }

        postInvalidate();
    }

    public synchronized void setTextColor(int textColor) {
        this.textColor = textColor;
        postInvalidate();
    }

    public synchronized void setTextSize(float textSize) {
        this.textSize = textSize;
        postInvalidate();
    }
}
