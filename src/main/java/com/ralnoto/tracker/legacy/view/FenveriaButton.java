/*
 * Button that picks its typeface from layout attributes. A custom fontPath loads a font asset;
 * otherwise the android textStyle selects a style. The custom drawable attributes become compound
 * drawables.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import app.core.StyleableIds;

import com.ralnoto.tracker.legacy.utils.ViewUtils;

public class FenveriaButton extends AppCompatButton {

    public FenveriaButton(@NonNull Context context, AttributeSet attrs) {
        // Passing buttonStyle keeps the platform button look when no explicit style is given.
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public FenveriaButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor, the font and drawable setup is skipped.
        if (isInEditMode()) return;
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.CustomButton);
            if (a != null) {
                String fontPath = a.getString(StyleableIds.CustomButton_fontPath);
                // textStyle is read from the raw android namespace attribute, so a value set only
                // through a style or theme is not seen here and NORMAL is used instead.
                int style = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL);
                //check if style file contains custom font
                if (fontPath == null) {
                    ViewUtils.setTypefaceByStyle(this, style);
                } else {
                    ViewUtils.setTypefaceFromAsset(this, fontPath);
                }
                // Drawables are read before recycle, because the TypedArray must not be used after
                // it is recycled.
                setupCompoundDrawables(a);
                a.recycle();
            } else {
                ViewUtils.setTypefaceByStyle(this, Typeface.NORMAL);
            }
        } else {
            ViewUtils.setTypefaceByStyle(this, Typeface.NORMAL);
        }
    }

    private void setupCompoundDrawables(TypedArray a) {
        Drawable left = a.getDrawable(StyleableIds.CustomButton_barDrawableLeft);
        Drawable right = a.getDrawable(StyleableIds.CustomButton_barDrawableRight);
        Drawable top = a.getDrawable(StyleableIds.CustomButton_barDrawableTop);
        Drawable bottom = a.getDrawable(StyleableIds.CustomButton_barDrawableBottom);
        // The arguments are in left, top, right, bottom order; an unset attribute gives null and
        // leaves that side empty.
        setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

}
