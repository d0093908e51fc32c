/*
 * Draws an icon shifted inward by an 8dp offset and overlays a count badge in its upper-right
 * area. The badge is a circle for one-character text, a rounded pill for longer text, and no shape
 * at all when the text is empty. Colors come from theme attributes and sizes from dp conversions
 * made in the constructor. Alpha and tint are forwarded to the icon, and alpha also goes to both
 * paints.
 */
package app.ui.drawable;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import app.core.AttrIds;

public class BadgeDrawable2 extends Drawable {

    private final int backgroundColor;
    private final int textColor;
    private final Drawable icon;

    private int offset;
    private int padding;
    private Paint backgroundPaint;
    private Paint textPaint;
    private String count;

    public BadgeDrawable2(Activity activity, Drawable icon, Rect bounds, int count) {

        // The supplied bounds fix the icon's size and position before draw translates the canvas;
        // the passed icon object itself is changed.
        icon.setBounds(bounds);
        this.icon = icon;

        offset = ViewUtils.dpToPx(activity, 8.0F);

        backgroundColor = BrandingHelper.getColorForAttr(activity, AttrIds.badgeBackgroundColor);
        padding = ViewUtils.dpToPx(activity, 4.0F);
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(backgroundColor);

        textColor = BrandingHelper.getColorForAttr(activity, AttrIds.badgeTextColor);
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(ViewUtils.getBoldTypeface(activity));
        textPaint.setColor(textColor);
        textPaint.setTextSize(ViewUtils.dpToPx(activity, 10.0F));

        // Zero or negative counts become an empty string, so draw paints no background shape and
        // draws no visible text.
        this.count = count > 0 ? String.valueOf(count) : "";
    }


    @Override
    public void draw(@NonNull Canvas canvas) {
        final Rect clipBounds = canvas.getClipBounds();
        // Shifts the canvas so the icon is drawn offset from the clip corner, then undoes the
        // shift so the badge math below works in unshifted coordinates.
        canvas.translate(clipBounds.left + offset, clipBounds.top + offset);
        icon.draw(canvas);
        canvas.translate(-clipBounds.left - offset, -clipBounds.top - offset);

        int width = clipBounds.width();
        int height = clipBounds.height();

        // The badge centre sits at three quarters of the width and one quarter of the height,
        // nudged half an offset toward the middle. For example, clip 0,0,96,96 with offset 16
        // gives (64, 32).
        float originX = (0.75F * width) - offset / 2f + clipBounds.left;
        float originY = (0.25F * height) + offset / 2f + clipBounds.top;

        final Rect textBounds = new Rect();
        textPaint.getTextBounds(count, 0, count.length(), textBounds);

        // The radius is half the text height plus padding and serves both as circle radius and
        // pill corner radius. For example, 20px-high text with 8px padding gives r = 18.
        int r = textBounds.height() / 2 + padding;
        float width2 = textPaint.measureText(count);
        if (count.length() > 1) {
            final RectF rectF = new RectF();
            rectF.left = originX - width2 / 2f - padding;
            rectF.right = originX + width2 / 2f + padding;
            rectF.top = originY - textBounds.height() / 2f - padding;
            rectF.bottom = originY + textBounds.height() / 2f + padding;
            canvas.drawRoundRect(rectF, r, r, backgroundPaint);
        } else if (count.length() == 1) {
            canvas.drawCircle(originX, originY, r, backgroundPaint);
        }

        // Centres the text horizontally on originX and puts its baseline half the measured
        // text-bounds height below originY.
        canvas.drawText(count, originX - width2 / 2f, originY + textBounds.height() / 2f, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        icon.setAlpha(alpha);
        backgroundPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        // do nothing
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setTintList(@Nullable ColorStateList tint) {
        super.setTintList(tint);
        icon.setTintList(tint);
    }
}
