package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.TextViewCompat;

import app.core.StyleableIds;

import com.ralnoto.tracker.legacy.utils.ViewUtils;

/**
 * Radio button that uses the font from fontPath, or else a typeface matching android:textStyle.
 */
public class FenveriaRadioButton extends AppCompatRadioButton {

    public FenveriaRadioButton(@NonNull Context context) {
        this(context, null);
    }

    public FenveriaRadioButton(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    public FenveriaRadioButton(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) return;
        String fontPath = null;
        int style = Typeface.NORMAL;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.CustomTextView);
            fontPath = a.getString(StyleableIds.CustomTextView_fontPath);
            a.recycle();
            style = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL);
        }
        if (fontPath == null) {
            ViewUtils.setTypefaceByStyle(this, style);
        } else {
            ViewUtils.setTypefaceFromAsset(this, fontPath);
        }
    }

    /**
     * Lets the label shrink to fit, from the current text size down to minTextSizePx. A size that
     * is not positive or not below the current size turns the shrinking off.
     */
    public void setMinTextSize(int minTextSizePx) {
        int max = Math.round(getTextSize());
        if (minTextSizePx > 0 && minTextSizePx < max) {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, minTextSizePx, max, 1, TypedValue.COMPLEX_UNIT_PX);
        } else {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
        }
    }
}
