// Stand-in for MPAndroidChart's com.github.mikephil.charting.formatter.ValueFormatter: turns values into the text
// drawn for axis labels and data values. Every method falls back to getFormattedValue(float), so a subclass
// overrides whichever form it needs.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class ValueFormatter {

    /** The text for a data value; the older form that renderers call with the entry and its data set. */
    @Deprecated
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return getFormattedValue(value);
    }

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }
}
