/*
 * Switch that, on creation, sets its label typeface for the android:textStyle read from the
 * layout, using NORMAL when there are no attributes; layout preview skips this.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.ralnoto.tracker.legacy.utils.ViewUtils;

/**
 * Switch whose label uses the typeface matching android:textStyle.
 */
public class FenveriaSwitch extends SwitchCompat {

    public FenveriaSwitch(@NonNull Context context) {
        this(context, null);
    }

    public FenveriaSwitch(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) return;
        // Reads only the raw attribute written in the layout, so a textStyle given through a style
        // or theme is not seen here.
        int style = attrs == null ? Typeface.NORMAL
                : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL);
        ViewUtils.setTypefaceByStyle(this, style);
    }
}
