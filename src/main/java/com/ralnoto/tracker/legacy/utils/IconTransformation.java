package com.ralnoto.tracker.legacy.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A map marker icon: the image as a circle with a white ring around it.
 */
public class IconTransformation extends CircleCropTransformation {

    private static final float RING_FRACTION = 0.06f;

    @Override
    public Bitmap transform(Bitmap bitmap) {
        Bitmap circle = super.transform(bitmap);
        Canvas canvas = new Canvas(circle);
        Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
        ring.setStyle(Paint.Style.STROKE);
        ring.setColor(Color.WHITE);
        float width = circle.getWidth() * RING_FRACTION;
        ring.setStrokeWidth(width);
        float radius = circle.getWidth() / 2f;
        canvas.drawCircle(radius, radius, radius - width / 2f, ring);
        return circle;
    }

    @Override
    public String key() {
        return "marker icon";
    }
}
