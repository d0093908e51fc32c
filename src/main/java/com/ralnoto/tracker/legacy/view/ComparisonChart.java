/*
 * Bar chart that can highlight several bars at once, each with its own color and marker.
 * highlightWithMarkers hands the colors to the HighlightBarRenderer that init installs and stores
 * the markers. drawMarkers then pairs marker i with highlight i when drawing.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.ralnoto.tracker.legacy.utils.Logger2;

public class ComparisonChart extends BarChart {

    private IMarker[] markers;

    public ComparisonChart(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @NonNull
    private HighlightBarRenderer getComparisonChartRenderer() {
        // The cast holds because init replaces mRenderer with a HighlightBarRenderer.
        return (HighlightBarRenderer) mRenderer;
    }

    public void highlightWithMarkers(@NonNull Highlight[] highlights,
                                     @ColorInt int[] highlightColors,
                                     @NonNull IMarker[] markers) {
        // The three arrays are matched by index, so their lengths must agree. For example, 2
        // highlights with 3 markers are rejected before anything changes.
        if (highlights.length != highlightColors.length ||
                highlights.length != markers.length) {
            throw new IllegalArgumentException("Highlights, highlightColors and markers count should be same");
        }
        // The colors reach the renderer before highlightValues asks for a redraw.
        getComparisonChartRenderer().setHighlightColors(highlightColors);
        highlightValues(highlights);
        this.markers = markers;
    }

    @Override
    protected void drawMarkers(Canvas canvas) {
        // Nothing is drawn until highlightWithMarkers has supplied markers, marker drawing is
        // enabled and something is highlighted.
        if (markers != null && markers.length != 0 && isDrawMarkersEnabled() && valuesToHighlight()) {
            try {
                for (int i = 0; i < mIndicesToHighlight.length; i++) {
                    Highlight highlight = mIndicesToHighlight[i];
                    IDataSet dataSetByIndex = ((BarData) mData).getDataSetByIndex(highlight.getDataSetIndex());
                    Entry e = mData
                            .getEntryForHighlight(mIndicesToHighlight[i]);

                    // Entries beyond the animated part are skipped. With 10 entries and phaseX
                    // 0.5, any entry index above 5 gets no marker.
                    int entryIndex = dataSetByIndex.getEntryIndex(e);

                    // make sure entry not null
                    if (e == null || entryIndex > dataSetByIndex.getEntryCount()
                            * mAnimator.getPhaseX())
                        continue;

                    final float[] pos = getMarkerPosition(highlight);

                    // check bounds
                    if (!mViewPortHandler.isInBounds(pos[0], pos[1])) {
                        continue;
                    }

                    // callbacks to update the content
                    IMarker marker = markers[i];
                    marker.refreshContent(e, highlight);

                    // draw the marker
                    marker.draw(canvas, pos[0], pos[1]);
                }
            } catch (Exception e) {
                // Any exception ends marker drawing for this frame and is only logged.
                Logger2.logException(e);
            }

        }
    }

    @Override
    protected void init() {
        super.init();
        // super.init creates the default renderer; replacing it afterwards keeps the cast in
        // getComparisonChartRenderer valid.
        mRenderer = new HighlightBarRenderer(this, mAnimator, mViewPortHandler);
    }
}
