/*
 * Chart marker that shows either the highlighted entry's formatted y value or a fixed text set by
 * setValue. getOffset centres the marker above the point, while getXOffset shifts it left by a
 * configurable fraction of its width, 0.5 unless another fraction is given.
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

public class FractionMarkerView extends MarkerView {
    private TextView valueText;
    private float offsetFraction = 0.5f;
    /**
     * Once setValue has been called this stays true, so refreshContent never again writes the
     * entry value over the fixed text.
     */
    private boolean hasExplicitValue = false;

    public FractionMarkerView(Context context, int layoutResource, float offset) {
        super(context, layoutResource);
        this.offsetFraction = offset;
        valueText = findViewById(ResourceIds2.fraction_marker_value);
    }

    public FractionMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        valueText = findViewById(ResourceIds2.fraction_marker_value);
    }

    @NonNull
    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    /**
     * A 200 px wide marker with fraction 0.25 gives -50, a shift of 50 px to the left.
     */
    public int getXOffset() {
        return -(int) ((float) getWidth() * offsetFraction);
    }

    public int getYOffset() {
        return -getHeight();
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        try {
            // Formatting failures are logged and leave the current text unchanged.
            if (!hasExplicitValue)
                valueText.setText(UnitConverter.formatLocalized(Float.toString(e.getY()), 1,
                        "###,###,##0.#"));
        } catch (Exception ex) {
            Logger2.logException(ex);
        }

        super.refreshContent(e, highlight);
    }

    public void setOffset(float offset) {
        this.offsetFraction = offset;
    }

    public void setValue(String text) {
        hasExplicitValue = true;
        valueText.setText(text);
    }
}
