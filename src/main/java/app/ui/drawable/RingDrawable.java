/*
 * Draws a filled circle with a stroked outline centred on its bounds, using one anti-aliased paint
 * whose style and color are switched for each pass. The radius is recalculated whenever the bounds
 * change.
 */
package app.ui.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RingDrawable extends Drawable {

    private final Paint paint;

    private int strokeWidth;
    private int radius;

    private int fillColor;
    private int strokeColor;

    public RingDrawable(int fillColor, int strokeColor, int strokeWidth) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.strokeWidth = strokeWidth;

        this.fillColor = fillColor;
        this.strokeColor = strokeColor;

        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Half the larger side plus strokeWidth, so the circle extends past the bounds. For
        // example, 40x30 bounds with stroke 4 give a radius of 24.
        radius = (Math.max(bounds.width(), bounds.height())/ 2) + strokeWidth;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        // The stroke is drawn first and the fill second at the same radius, so the fill covers the
        // inner half of the stroke.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

}
