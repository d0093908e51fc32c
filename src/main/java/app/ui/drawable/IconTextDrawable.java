/*
 * Draws a themed background icon with a text glyph centred over it; the glyph is an icon-font
 * character or a fallback string chosen from a label. The constructor reads colors and size from a
 * styled attribute set, tints the icon, prepares a centre-aligned paint and measures the initial
 * text. setLabel swaps the text and typeface, marks the drawable ready and measures again. draw
 * places the icon in the measured text box around a vertically centred baseline and paints the
 * text only once ready is true.
 */
package app.ui.drawable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.utils.IconUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import java.text.ParseException;

import app.core.AttrIds;
import app.core.DrawableIds;
import app.core.ResourceIds;
import app.core.ResourceIdsText;
import app.core.StyleableIds;
import app.core.TrackerApplication;
import app.screens.IconMapper;

public class IconTextDrawable extends Drawable {

    /**
     * While false, draw paints only the icon; every setLabel call sets it to true.
     */
    private boolean ready;

    private String text;
    private String fallbackText;
    private final Paint paint;

    private Rect textBounds = new Rect();
    private Rect iconBounds = new Rect();

    private Drawable icon;

    IconTextDrawable(Context context, String text, boolean ready) {

        TypedArray typedArray = context.obtainStyledAttributes(
                ResourceIdsText.IconTextStyle,
                StyleableIds.IconTextDrawable);

        icon = typedArray.getDrawable(StyleableIds.IconTextDrawable_icon);

        if (icon == null) {
            // Falls back to a default icon resource when the style supplies none.
            icon = ContextCompat.getDrawable(context, DrawableIds.default_icon);
        }

        final int textColor = typedArray.getColor(StyleableIds.IconTextDrawable_textColor, Color.WHITE);
        // The text size is the smaller of the styled width and height, each 100px when unset. For
        // example, 48 by 64 gives 48.
        final float defaultSize = Math.min(
                typedArray.getDimension(StyleableIds.IconTextDrawable_width, 100),
                typedArray.getDimension(StyleableIds.IconTextDrawable_height, 100));
        final int defaultColor = BrandingHelper.getColorForAttr(context, AttrIds.iconTint);
        final int iconColor = typedArray.getColor(StyleableIds.IconTextDrawable_iconTint, defaultColor);

        // Recycled only after every attribute has been read; the TypedArray must not be touched
        // afterwards.
        typedArray.recycle();

        // SRC_IN keeps the icon's alpha shape and replaces its colors with iconColor.
        icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        this.text = text;

        this.ready = ready;

        paint = new Paint();
        paint.setColor(textColor);
        paint.setTextSize(defaultSize);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(TrackerApplication.getInstance2().getRegularFont());

        fallbackText = TrackerApplication.getInstance2().getString(ResourceIds.icon_fallback_text);

        measure();
    }

    private void measure() {
        // Width comes from the measured text and height from the font's ascent plus descent; for
        // example, ascent -30 and descent 8 give a 38px box. The icon box copies the same size.
        int textWidth = (int)paint.measureText(text);

        textBounds.set(
                0,
                0,
                textWidth,
                (int)(Math.abs(paint.ascent()) + paint.descent()));

        iconBounds.set(textBounds.left, 0, textBounds.right, textBounds.height());
    }

    Rect getTextBounds() {
        return textBounds;
    }

    void setLabel(String label) {
        // Starts from the fallback, so an empty label, an unmatched label or a ParseException all
        // leave the fallback text in place.
        text = fallbackText;

        if(!CommonUtils.isNullOrEmptyText(label)) {
            try {

                // Checks run in order (named icon with the light font, then a unicode icon, then a
                // resource path), and the first match wins. An unmatched label keeps whatever
                // typeface was set before.
                if (IconMapper.getInstance().isIconName(label)) {
                    paint.setTypeface(TrackerApplication.getInstance2().getLightFont());
                    text = IconMapper.getInstance().getIconCharacter(label);
                } else if (IconUtils.isUnicodeIcon(label)) {
                    paint.setTypeface(TrackerApplication.getInstance2().getRegularFont());
                    text = IconUtils.getUnicodeIcon(label);
                } else {

                    // A leading slash is dropped before the resource check; only the local label
                    // variable changes.
                    if (label.startsWith("/")) {
                        label = label.substring(1);
                    }

                    if (IconUtils.isIconResource(label)) {
                        paint.setTypeface(TrackerApplication.getInstance2().getRegularFont());
                        text = IconUtils.getIconOrDefault(label, fallbackText);
                    }
                }

            }catch (ParseException e) {
                Logger2.logException(e);
            }
        }

        // Set even when the fallback is used, so draw shows text from now on.
        ready = true;

        measure();

    }

    @Override
    public void draw(@NonNull Canvas canvas) {

        Rect bounds = getBounds();

        // Places the baseline so the box from y minus |ascent| to y plus descent is centred on the
        // bounds. For example, top 0, height 100, ascent -30 and descent 8 give y = 50 + 11 = 61,
        // a box from 31 to 69.
        float fontHeightSum = Math.abs(paint.ascent()) - paint.descent();
        float y = bounds.top + bounds.height()/2 + fontHeightSum/2;

        // The icon takes the text box's size, with its left edge at the bounds' left and its top
        // at the glyph's top.
        iconBounds.offsetTo(bounds.left, (int)(y - Math.abs(paint.ascent())));

        icon.setBounds(iconBounds);
        icon.draw(canvas);

        if(ready) {
            canvas.drawText(text, bounds.centerX(), y, paint);
        }

    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the color filter change only the text paint; the icon is not affected.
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
