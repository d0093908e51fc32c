// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.IMarker: a view drawn at a highlighted
// value.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public interface IMarker {
    /** Where the marker is drawn relative to the highlighted point. */
    MPPointF getOffset();

    /** The offset for a marker drawn at the given point; it may keep the marker inside the chart. */
    MPPointF getOffsetForDrawingAtPoint(float posX, float posY);

    /** Updates the content for the highlighted entry; called before each draw. */
    void refreshContent(Entry e, Highlight highlight);

    void draw(Canvas canvas, float posX, float posY);
}
