package chart2;

import android.content.res.Resources;

import com.github.mikephil.charting.formatter.ValueFormatter;

import chartdata.DatedValues;

import java.util.List;

/**
 * X axis labels of a bar chart built by ChartDataBuilder.createPaddedBarData from the same
 * newest-first list and the same slot count: each bar is labelled with the shown date of its
 * values, the zero bars that pad the chart to the slot count stay unlabelled.
 */
public class ChartXAxisFormatter extends ValueFormatter {

    private final List data;
    private final int padding;
    private final String emptyLabel;

    /**
     * @param data          the chart's values (DatedValues), newest first
     * @param resources     resources of the chart's screen
     * @param valuesPerDay  the slot count the chart was padded to
     */
    public ChartXAxisFormatter(List data, Resources resources, int valuesPerDay) {
        this.data = data;
        // createPaddedBarData puts the oldest value at x = slots - count (negative when there are
        // more values than slots).
        this.padding = valuesPerDay - data.size();
        this.emptyLabel = "";
    }

    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value) - padding;
        int n = data.size();
        if (index < 0 || index >= n) {
            return emptyLabel;
        }
        // Bars run oldest to newest from left to right, the list newest first.
        String label = ((DatedValues) data.get(n - index - 1)).getLabel();
        return label != null ? label : emptyLabel;
    }
}
