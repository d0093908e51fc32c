/*
 * Picasso transformation that returns a new square bitmap with the source's centre square painted
 * through a circular shader, recycling the input and the intermediate crop.
 */
package com.ralnoto.tracker.legacy.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

// Crops the centred square of the bitmap and draws it as a circle
public class CircleCropTransformation implements Transformation
{
    @Override
    public Bitmap transform(Bitmap bitmap) {
        final int min = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // For a 400x300 bitmap, min is 300 and the crop starts at x 50, y 0.
        final Bitmap bitmap2 = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - min) / 2, (bitmap.getHeight() - min) / 2, min, min);
        // The crop can be the input object itself, which must not be recycled while the shader
        // still needs it.
        if (!bitmap2.equals(bitmap)) {
            bitmap.recycle();
        }
        bitmap = Bitmap.createBitmap(min, min, bitmap2.getConfig());
        final Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint();
        paint.setShader(new BitmapShader(bitmap2, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        final float n = min / 2.0f;
        canvas.drawCircle(n, n, n, paint);
        bitmap2.recycle();
        return bitmap;
    }
    
    @Override
    public String key() {
        return "circle";
    }
}
