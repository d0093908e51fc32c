// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.PieData: the one data set of a pie chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

public class PieData extends ChartData<IPieDataSet> {

    public PieData() {
        super();
    }

    public PieData(IPieDataSet dataSet) {
        super(dataSet);
    }

    public IPieDataSet getDataSet() {
        return getDataSetByIndex(0);
    }

    /** A pie highlight's x is the index of its slice. */
    @Override
    public Entry getEntryForHighlight(Highlight highlight) {
        IPieDataSet set = getDataSet();
        int index = (int) highlight.getX();
        return set == null || index < 0 || index >= set.getEntryCount() ? null : set.getEntryForIndex(index);
    }

    /** The sum of all slice values. */
    public float getYValueSum() {
        float sum = 0f;
        IPieDataSet set = getDataSet();
        if (set != null) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                sum += set.getEntryForIndex(i).getY();
            }
        }
        return sum;
    }
}
