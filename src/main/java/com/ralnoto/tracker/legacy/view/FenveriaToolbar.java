/*
 * Toolbar that, after each setTitle, looks for child TextViews whose text equals the new title and
 * sets their typeface to bold; in layout preview only the title is set.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.ralnoto.tracker.legacy.utils.ViewUtils;

/**
 * Toolbar whose title uses the app's bold typeface.
 */
public class FenveriaToolbar extends Toolbar {

    public FenveriaToolbar(@NonNull Context context) {
        super(context);
    }

    public FenveriaToolbar(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FenveriaToolbar(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (isInEditMode()) return;
        // The title view is created by the first non-empty title.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Matches by text, so any TextView child whose text equals the title is made bold; a
            // null title matches none.
            if (child instanceof TextView && title != null && title.equals(((TextView) child).getText())) {
                ViewUtils.setTypefaceByStyle((TextView) child, android.graphics.Typeface.BOLD);
            }
        }
    }
}
