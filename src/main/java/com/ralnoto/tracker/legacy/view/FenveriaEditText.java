/*
 * Edit text that picks its typeface the same way as the custom button. It hides its underline
 * until it gains focus. The underline is one layer of a LayerDrawable background and is toggled by
 * alpha, so the background itself stays in place.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import app.core.StyleableIds;
import core.ViewIds;

import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

public class FenveriaEditText extends AppCompatEditText {

    public FenveriaEditText(@NonNull Context context, AttributeSet attrs) {
        // editTextStyle keeps the platform edit text look as the default style.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public FenveriaEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) return;
        applyAttributes(context, attrs);

    }

    /**
     * Only a LayerDrawable background with a layer of id index is changed: alpha 255 shows that
     * layer and 0 hides it. Any other background is left as is, and errors are logged and ignored.
     */
    private void setUnderlineVisible( boolean isVisible ) {
        try {
            Drawable drawable = getBackground();
            if( drawable instanceof LayerDrawable ) {
                LayerDrawable layers = (LayerDrawable)drawable;
                Drawable layer = layers.findDrawableByLayerId( ViewIds.index );
                if( layer != null ) {
                    layer.setAlpha( (isVisible ? 255 : 0 ) );
                }
            }

        } catch ( Throwable ae ) {
            Logger2.logException( ae );
        }
    }

    private void applyAttributes(Context context, AttributeSet attrs) {

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.CustomEditText);

            if (a != null) {
                String fontPath = a.getString(StyleableIds.CustomEditText_fontPath);
                int style = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL);
                //check if style file contains custom font
                if (fontPath == null) {
                    ViewUtils.setTypefaceByStyle(this, style);
                } else {
                    ViewUtils.setTypefaceFromAsset(this, fontPath);
                }
                a.recycle();
            } else {
                ViewUtils.setTypefaceByStyle(this, Typeface.NORMAL);
            }
        } else {
            ViewUtils.setTypefaceByStyle(this, Typeface.NORMAL);
            // Without attributes the method returns before hiding the underline, so the underline
            // starts visible.
            return;
        }
        // Reached only when attrs were given.
        setUnderlineVisible(false);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged( focused, direction, previouslyFocusedRect );
        // Runs after the base focus handling on every focus change, so the underline shows while
        // focused and hides again when focus is lost.
        setUnderlineVisible(focused);
    }
}
