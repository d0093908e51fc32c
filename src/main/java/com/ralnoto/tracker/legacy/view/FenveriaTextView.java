package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import app.core.StyleableIds;

import com.ralnoto.tracker.legacy.utils.ViewUtils;

import markdown.HtmlRenderer;

/**
 * Text view that uses the font from fontPath, or else a typeface matching android:textStyle, like
 * FenveriaButton and FenveriaEditText. It can also show markdown text and tint its side drawables.
 */
public class FenveriaTextView extends AppCompatTextView {

    public FenveriaTextView(@NonNull Context context) {
        this(context, null);
    }

    public FenveriaTextView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FenveriaTextView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Layout preview skips the custom font.
        if (isInEditMode()) return;
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            ViewUtils.setTypefaceByStyle(this, Typeface.NORMAL);
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.CustomTextView);
        String fontPath = a.getString(StyleableIds.CustomTextView_fontPath);
        a.recycle();
        if (fontPath == null) {
            int style = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL);
            ViewUtils.setTypefaceByStyle(this, style);
        } else {
            ViewUtils.setTypefaceFromAsset(this, fontPath);
        }
    }

    /**
     * Sets the typeface for a Typeface style (NORMAL, BOLD, ITALIC, BOLD_ITALIC) the way a layout's
     * android:textStyle does.
     */
    public void setFontStyle(int style) {
        ViewUtils.setTypefaceByStyle(this, style);
    }

    /**
     * Tints every side drawable with the given color.
     */
    public void setDrawableColor(int color) {
        for (Drawable drawable : getCompoundDrawablesRelative()) {
            if (drawable != null) {
                drawable.mutate().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        }
        for (Drawable drawable : getCompoundDrawables()) {
            if (drawable != null) {
                drawable.mutate().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Shows the text with its markdown (links, bold, italic, images) rendered.
     */
    public void setTextWithMarkDown(String text) {
        HtmlRenderer.setMarkdownText(this, text);
    }

    /** Sets the text and tints the side drawables (an icon beside a count) in the current text color. */
    public void setTextWithDrawables(CharSequence text) {
        setText(text);
        setDrawableColor(getCurrentTextColor());
    }
}
