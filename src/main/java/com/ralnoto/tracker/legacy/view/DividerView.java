/*
 * Draws a single dashed line through the middle of the view, either across its width or down its
 * height. The constructor reads gap, dash length, thickness, color and orientation from the
 * theme-styled attributes and builds one stroked Paint from them. onDraw reuses that Paint on
 * every draw, and setColor changes it later and requests a redraw.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import app.core.StyleableIds;

public class DividerView extends View {

	private Paint paint;
	public static int ORIENTATION_HORIZONTAL = 0;
	private int orientation;

	public DividerView(@NonNull final Context context, final AttributeSet attrs) {
		super(context, attrs);

		final TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.N1, 0, 0);
		final int dashGap;
		final int dashLength;
		final int dashThickness;
		final int dividerColor;

		try {
			// The defaults are raw pixel counts (5, 5 and 3) and are not scaled by screen density.
			// A missing color falls back to black, and a missing orientation falls back to
			// horizontal.
			dashGap = ta.getDimensionPixelSize(StyleableIds.P1, 5);
			dashLength = ta.getDimensionPixelSize(StyleableIds.Q1, 5);
			dashThickness = ta.getDimensionPixelSize(StyleableIds.R1, 3);
			dividerColor = ta.getColor(StyleableIds.O1, Color.BLACK);
			this.orientation = ta.getInt(StyleableIds.S1, ORIENTATION_HORIZONTAL);
		} finally {
			ta.recycle();
		}

		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setColor(dividerColor);
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setStrokeWidth(dashThickness);
		// The intervals are {dash, gap}, so with the defaults the line repeats 5 px drawn and then
		// 5 px blank, starting at phase 0.
		this.paint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashGap}, 0));
	}

	@Override
	protected void onDraw(final Canvas canvas) {

		// Any orientation value other than ORIENTATION_HORIZONTAL draws the vertical line.
		if (this.orientation == ORIENTATION_HORIZONTAL) {
			// horizontal line
			canvas.drawLine(0, this.getHeight() * .5f, this.getWidth(), this.getHeight() * .5f, this.paint);
		} else {
			// vertical line
			canvas.drawLine(this.getWidth() * .5f, 0, this.getWidth() * .5f, this.getHeight(), this.paint);
		}
	}

	public void setColor(@ColorInt final int color) {
		this.paint.setColor(color);
		invalidate();
	}
}
