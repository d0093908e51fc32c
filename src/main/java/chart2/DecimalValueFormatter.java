/*
 * Formats values with grouping and at most two decimals, e.g. 1234.567 as "1,234.57"; subclasses
 * reuse format.
 */
package chart2;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

class DecimalValueFormatter extends ValueFormatter {
    protected DecimalFormat format;

    public DecimalValueFormatter() {
        format = new DecimalFormat("###,###,##0.##");
    }

    @Override
    public String getFormattedValue(float value) {
        return "" + format.format(value);
    }
}
