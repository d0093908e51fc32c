/*
 * Chart marker that shows the highlighted entry's y value in one text colour, centred horizontally
 * on the point and floating 15 pixels above it.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.core.ResourceIds2;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.UnitConverter;

import java.text.ParseException;

public class ColoredMarkerView extends MarkerView {
    private TextView valueText;

    public ColoredMarkerView(Context context, int layoutResource, int color) {
        super(context, layoutResource);
        valueText = findViewById(ResourceIds2.colored_marker_value);
        valueText.setTextColor(color);
    }

    @NonNull
    @Override
    public MPPointF getOffset() {
        return new MPPointF(getXOffset(), getYOffset());
    }

    public int getXOffset() {
        return -(getWidth() / 2);
    }

    public int getYOffset() {
        return -getHeight() - 15;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The value is passed to the localized formatter as a string, with a pattern that groups
        // thousands and keeps at most one decimal digit; any failure is logged and the previous
        // text stays.
        try {
            valueText.setText(UnitConverter.formatLocalized(Float.toString(e.getY()), 1,
                    "###,###,##0.#"));
        } catch (Exception ex) {
            Logger2.logException(ex);
        }

        super.refreshContent(e, highlight);
    }

    /**
     * Text set here is replaced the next time refreshContent runs, since that method always
     * rewrites the value.
     */
    public void setValue(float value) {
        valueText.setText(String.valueOf(value));
    }
}
