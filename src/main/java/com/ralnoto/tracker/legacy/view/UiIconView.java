/*
 * Text view that renders in the application's bold font and can display either a plain string or
 * an icon code looked up through IconMapper from a string resource.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;

import app.core.TrackerApplication;
import app.screens.IconMapper;

public class UiIconView extends AppCompatTextView {

    public UiIconView(Context context) {
        this (context, null);
    }

    public UiIconView(@NonNull Context context, AttributeSet attrs) {
        this (context, attrs, 0);
    }

    public UiIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super (context, attrs, defStyleAttr);
        // In layout preview (edit mode) the application font is not looked up.
        if (!isInEditMode ())
            setTypeface (getDefaultTypeface ());
    }

    protected Typeface getDefaultTypeface () {
        return TrackerApplication.getInstance2 ().getBoldFont ();
    }

    public void setIconCode (@NonNull String iconCode) {
        setText (iconCode);
    }

    /**
     * If the resource text is a known icon code, the view switches to the light font and shows the
     * mapped code; otherwise the resource text is shown as styled text and the current typeface is
     * kept.
     */
    public void setIconCode (@StringRes int iconCodeId) {
        if (IconMapper.getInstance().isIconCode (getResources ().getString (iconCodeId))) {
            if (!isInEditMode ())
                setTypeface (TrackerApplication.getInstance2 ().getLightFont ());
            setText (IconMapper.getInstance ()
                    .getIconCode (getResources ().getString (iconCodeId)));
        }
        else
            setText (getContext ().getResources ().getText (iconCodeId));
    }
}
