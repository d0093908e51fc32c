/*
 * Draws one glyph string centred in the view, in a typeface chosen by where the glyph came from.
 * XML attributes can set the colour, circle embedding and first glyph. setIconCode resolves a code
 * through IconMapper, then an encoded icon, then an encoded path, then a string resource named
 * "icon_" plus the code, choosing a light, regular or bold font, and falls back to a default icon
 * string. onDraw takes the text size from the smaller layout-param dimension times a multiplier,
 * and drawIconText centres the glyph. The plain setters (colour, multiplier, embed flag, typeface,
 * setFontIcon) do not call invalidate, so a redraw has to be requested separately.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.IconUtils;

import java.text.ParseException;

import app.core.ResourceIds;
import app.core.StyleableIds;
import app.core.TrackerApplication;
import app.screens.IconMapper;

public class ActivityTypeIconView extends View {

    private final Paint paint;
    /**
     * Reused by drawIconText, first for the clip bounds and then for the glyph bounds, so no Rect
     * is allocated per draw.
     */
    private final Rect textBounds;
    private Typeface typeface;

    private String fontIcon = "";
    /**
     * -1 as an ARGB int is opaque white, the same default readAttributes uses when the attribute
     * is missing.
     */
    private int fontIconColor = -1;
    private boolean fontIconEmbedInCircle = false;

    /**
     * onDraw overwrites this with sqrt(0.5) whenever embedding is on, and that value then stays
     * until setFontSizeMultiplier sets it again.
     */
    private float fontSizeMultiplier = 1.0f;

    public ActivityTypeIconView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setFontIcon(@NonNull String fontIcon) {
        this.fontIcon = fontIcon;
    }

    public ActivityTypeIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        textBounds = new Rect();
        // In the layout editor preview neither the application font nor the XML attributes are
        // read, so the view keeps an empty glyph and colour -1.
        if (!isInEditMode()) {
            typeface = loadDefaultTypeface();
            readAttributes(context, attrs);
        }
    }

    private void drawIconText(Canvas canvas, Paint paint, String icon) {
        canvas.getClipBounds(textBounds);
        int cHeight = textBounds.height();
        int cWidth = textBounds.width();
        paint.setTextAlign(Paint.Align.LEFT);
        paint.getTextBounds(icon, 0, icon.length(), textBounds);
        // The left edge of the glyph bounds is subtracted because glyphs rarely start exactly at
        // the drawing origin; with clip width 100, bounds left 2 and bounds width 60, x = 50 - 30
        // - 2 = 18.
        float x = cWidth / 2f - textBounds.width() / 2f - textBounds.left;
        // The baseline is set so the glyph's box is centred vertically; clip height 100, bounds
        // height 70 and bounds bottom 5 give y = 50 + 35 - 5 = 80.
        float y = cHeight / 2f + textBounds.height() / 2f - textBounds.bottom;
        canvas.drawText(icon, x, y, paint);
    }

    private Typeface loadDefaultTypeface() {
        return TrackerApplication.getInstance2().getRegularFont();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.ActivityTypeIconView);
            if (array != null) {
                fontIconColor = array.getColor(StyleableIds.ActivityTypeIconView_fontIconColor, Color.WHITE);
                fontIconEmbedInCircle = array.getBoolean(StyleableIds.ActivityTypeIconView_fontIconEmbedInCircle, false);
                String icon = array.getString(StyleableIds.ActivityTypeIconView_fontIcon);
                // An empty or missing fontIcon attribute keeps the current glyph, which is "" at
                // this point.
                if (!CommonUtils.isNullOrEmptyText(icon)) {
                    fontIcon = icon;
                }
                // The TypedArray has to be recycled once its values have been read.
                array.recycle();
            }
        }
    }

    private int getViewSize() {
        // Reads the sizes requested in the layout params, not the measured size, so layout params
        // must be set before drawing and the view expects fixed pixel dimensions; a 48 by 64
        // request gives 48.
        return Math.min(getLayoutParams().height, getLayoutParams().width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(fontIconColor);
        paint.setTypeface(typeface);
        float size = getViewSize();
        if (fontIconEmbedInCircle) {
            // A square glyph fits inside a circle of diameter d when its side is d times
            // sqrt(0.5); a size of 100 becomes about 70.7.
            fontSizeMultiplier = (float) Math.sqrt(0.5d);
        }
        size = size * fontSizeMultiplier;
        paint.setTextSize(size);
        drawIconText(canvas, paint, fontIcon);
    }

    public void setFontIconColor(@ColorInt int fontIconColor) {
        this.fontIconColor = fontIconColor;
    }

    public void setFontIcon(@StringRes int fontIcon) {
        this.fontIcon = getResources().getString(fontIcon);
    }

    public void setFontIconEmbedInCircle(boolean fontIconEmbedInCircle) {
        this.fontIconEmbedInCircle = fontIconEmbedInCircle;
    }

    public void setFontSizeMultiplier(float fontSizeMultiplier) {
        this.fontSizeMultiplier = fontSizeMultiplier;
    }

    public void setIconCode(@Nullable String iconCode) {
        // The default glyph is looked up first because the empty-code case and every failure
        // branch below use it.
        String defaultIcon = getContext().getString(ResourceIds.default_activity_type_icon);
        if (CommonUtils.isNullOrEmptyText(iconCode)) {
            fontIcon = defaultIcon;
            invalidate();
            return;
        }
        // The checks run in a fixed order; a code known to IconMapper wins even if it would also
        // decode as an encoded icon or path.
        if (IconMapper.getInstance().hasIcon(iconCode)) {
            if (!isInEditMode()) {
                typeface = TrackerApplication.getInstance2().getLightFont();
            }
            fontIcon = IconMapper.getInstance().getIcon(iconCode);
            invalidate();
        } else if (IconUtils.isEncodedIcon(iconCode)) {
            if (!isInEditMode()) {
                typeface = TrackerApplication.getInstance2().getRegularFont();
            }
            try {
                fontIcon = IconUtils.decodeIcon(iconCode);
                invalidate();
            } catch (ParseException e) {
                fontIcon = defaultIcon;
                invalidate();
            }
        } else {
            // The leading slash is stripped only for the path check and the resource lookup, not
            // for the two checks above.
            iconCode = iconCode.startsWith("/") ? iconCode.substring(1) : iconCode;
            if (IconUtils.isEncodedIconPath(iconCode)) {
                if (!isInEditMode()) {
                    typeface = TrackerApplication.getInstance2().getRegularFont();
                }
                try {
                    fontIcon = IconUtils.decodeIconPath(iconCode, defaultIcon);
                    invalidate();
                } catch (ParseException e) {
                    fontIcon = defaultIcon;
                    invalidate();
                }
            } else {
                if (!isInEditMode()) {
                    typeface = TrackerApplication.getInstance2().getBoldFont();
                }
                // A code "run" looks for a string resource named "icon_run" in the application
                // package; getIdentifier returns 0 when no such resource exists.
                String iconResName = "icon_" + iconCode;
                Context context = TrackerApplication.getInstance2();
                int resId = context.getResources().getIdentifier(iconResName, "string", context.getPackageName());
                // A code that has no resource gets the default glyph and the regular font,
                // replacing the bold font set just above.
                if (resId == 0) {
                    typeface = TrackerApplication.getInstance2().getRegularFont();
                    fontIcon = defaultIcon;
                } else {
                    fontIcon = context.getString(resId);
                }
                invalidate();
            }
        }
    }

    /**
     * Unlike setIconCode, any string IconMapper does not know is drawn as literal text in the
     * default regular font, with no decoding or resource lookup.
     */
    public void setIconCodeWithDefaultTypefaceFallback(@NonNull String icon) {
        if (IconMapper.getInstance().hasIcon(icon)) {
            if (!isInEditMode()) {
                typeface = TrackerApplication.getInstance2().getLightFont();
            }
            fontIcon = IconMapper.getInstance().getIcon(icon);
        } else {
            if (!isInEditMode()) {
                typeface = loadDefaultTypeface();
            }
            fontIcon = icon;
        }
        invalidate();
    }

    /**
     * For a string IconMapper does not know, the typeface is left unchanged, so the text draws in
     * whichever font was set last.
     */
    public void setIconCodeWithUiIconsTypefaceFallback(String icon) {
        if (IconMapper.getInstance().hasIcon(icon)) {
            if (!isInEditMode()) {
                typeface = TrackerApplication.getInstance2().getLightFont();
            }
            fontIcon = IconMapper.getInstance().getIcon(icon);
            invalidate();
        } else {
            fontIcon = icon;
        }
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
