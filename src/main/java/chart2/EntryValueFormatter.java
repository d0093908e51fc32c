package chart2;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * Use this {@link ValueFormatter} to format values down to as many decimal places as needed,
 * with a maximum of 2.
 * Will display whole numbers without decimal places, e.g., "10"
 * Will display numbers up to two decimal places, e.g., "120.25"
 * Will round numbers with more than two decimal places, e.g, "0.3000000025" --> "0.3" and
 * "4.5025" --> "4.5"
 */
class EntryValueFormatter extends ValueFormatter {
    private DecimalFormat format;

    EntryValueFormatter() {
        format = new DecimalFormat("###,###,##0.##");
    }

    /**
     * Only this four-argument overload is overridden. Formatting through getFormattedValue(float)
     * uses the base ValueFormatter instead of this pattern.
     */
    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return "" + format.format(value);
    }
}
