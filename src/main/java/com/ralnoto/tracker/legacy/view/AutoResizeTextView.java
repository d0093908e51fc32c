/*
 * A text view whose text size is decided by AutoSizeHelper. Both public setTextSize overrides only
 * pass the request to the helper, and the helper's chosen size reaches the view through
 * onTextSizeChanged, which calls the real super.setTextSize. Changes to text, view size, line
 * spacing, line count and single-line mode are mirrored to the helper and trigger resizing. Every
 * override checks autoResizer for null because the TextView constructor can call overridden
 * setters such as setText before initAutoResizer has run.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

public class AutoResizeTextView extends FenveriaTextView implements AutoSizeHelper.TextSizeListener {

    private AutoSizeHelper autoResizer;

    public AutoResizeTextView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initAutoResizer();
    }

    private void initAutoResizer() {
        autoResizer = AutoSizeHelper.create(this);
    }

    @Override
    public void onTextSizeChanged(int unit, float size) {
        // The only path that actually changes the view's text size; it bypasses the overrides
        // below, which would otherwise send the size back to the helper.
        super.setTextSize(unit, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (autoResizer != null) {
            // The cache is cleared before the helper sees the new dimensions, so sizes worked out
            // for the old dimensions are not reused.
            autoResizer.clearCache();
            autoResizer.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        if (autoResizer != null) {
            autoResizer.setLineSpacing(add, mult);
        }
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        if (autoResizer != null) {
            autoResizer.setMaxLines(lines);
        }
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        if (autoResizer != null) {
            autoResizer.setMaximumLines(maxLines);
        }
    }

    public void setMinTextSize(float minTextSize) {
        if (autoResizer != null) {
            autoResizer.setMaxTextSize(minTextSize);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (autoResizer != null) {
            autoResizer.autoSize();
        }
    }

    public void setTextAndMeasure(@StringRes int newText) {
        super.setText(getResources().getString(newText), BufferType.NORMAL);
        // measure(0, 0) passes UNSPECIFIED specs, so the view measures its unconstrained size
        // before autoSize runs.
        measure(0, 0);
        if (autoResizer != null) {
            autoResizer.autoSize();
        }
    }

    @Override
    public void setTextSize(float size) {
        // super.setTextSize is not called; the size is applied only when the helper reports back,
        // and nothing happens while autoResizer is null.
        if (autoResizer != null) {
            autoResizer.setOriginalTextSize(size);
        }
    }

    @Override
    public void setTextSize(int unit, float newSize) {
        if (autoResizer != null) {
            autoResizer.setTextSizeWithUnit(unit, newSize);
        }
    }

    @Override
    public void setSingleLine() {
        super.setSingleLine();
        if (autoResizer != null) {
            // Single-line mode turns auto-sizing on, and setSingleLine(false) turns it off.
            autoResizer.setAutoSizeEnabled(true);
        }
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        if (autoResizer != null) {
            autoResizer.setAutoSizeEnabled(singleLine);
        }
    }
}
