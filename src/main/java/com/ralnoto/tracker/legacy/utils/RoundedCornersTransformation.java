/*
 * Picasso transformation that redraws a bitmap into a new ARGB_8888 bitmap of the same size. It
 * paints through a clamped shader as a rounded rectangle inset by a margin, with the top-left
 * corner squared off unless squareFill is set. key() encodes radius, margin and squareFill, so
 * differently configured instances cache separately.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.DisplayMetrics;

import com.squareup.picasso.Transformation;

public class RoundedCornersTransformation implements Transformation {

    private final int radius;
    private final int margin;
    private boolean squareFill = false;

    /**
     * cornerRadius and margin are dimension resource ids here, read as pixel sizes; zero or
     * negative gives 0 px.
     */
    public RoundedCornersTransformation(Context context, int cornerRadius, int margin, boolean fillExtra) {
        this.radius = cornerRadius > 0 ? context.getResources().getDimensionPixelSize(cornerRadius) : 0;
        this.margin = margin > 0 ? context.getResources().getDimensionPixelSize(margin) : 0;
        squareFill = fillExtra;
    }

    /**
     * Takes raw dp values and leaves squareFill false.
     */
    public RoundedCornersTransformation(Context context, int cornerRadiusDp, int marginDp) {
        this.radius = toPixels(context, cornerRadiusDp);
        this.margin = toPixels(context, marginDp);
    }

    /**
     * Scales by xdpi over DENSITY_DEFAULT (160); for example, xdpi 320 turns 8 dp into 16 px.
     */
    private int toPixels(Context context, int dp){
        return Math.round(dp * (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Fills a radius-sized square at the inset top-left corner, so that corner stays square
        // under the rounded rectangle.
        if (!squareFill)
            canvas.drawRect(new RectF(margin, margin, margin + radius, margin + radius), paint);

        canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);

        // Picasso expects the source to be recycled when a new bitmap is returned.
        if (!source.equals(output)) {
            source.recycle();
        }

        return output;
    }

    @Override
    public String key() {
        return "Round" + radius + "_" + margin + "_" + squareFill;
    }
}
