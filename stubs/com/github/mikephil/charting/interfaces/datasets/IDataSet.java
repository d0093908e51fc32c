// Stand-in for MPAndroidChart's com.github.mikephil.charting.interfaces.datasets.IDataSet: a labelled list of
// entries with its range of values and its look (colours, value text, highlight).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public interface IDataSet<T extends Entry> {
    String getLabel();

    int getEntryCount();

    T getEntryForIndex(int index);

    /** The index of the entry in this set, or -1. */
    int getEntryIndex(T e);

    /** The entry whose x is closest to xValue; of several, the one whose y is closest to closestToY. */
    T getEntryForXValue(float xValue, float closestToY);

    boolean addEntry(T e);

    void clear();

    void calcMinMax();

    float getYMin();

    float getYMax();

    float getXMin();

    float getXMax();

    YAxis.AxisDependency getAxisDependency();

    boolean isHighlightEnabled();

    void setHighlightEnabled(boolean enabled);

    int getColor();

    int getColor(int index);

    List<Integer> getColors();

    boolean isDrawValuesEnabled();

    void setDrawValues(boolean enabled);

    ValueFormatter getValueFormatter();

    void setValueFormatter(ValueFormatter formatter);

    float getValueTextSize();

    void setValueTextSize(float size);

    int getValueTextColor();

    boolean isVisible();
}
