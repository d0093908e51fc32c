/*
 * Configures MPAndroidChart bar and line charts into the app's visual styles. Every public bar
 * style builds on applyBaseStyle, directly or through applyCompactStyle; the base turns off touch,
 * legend, description, borders, grid lines, axis lines and y labels, and each style then layers
 * its own settings on top. Because later calls override earlier ones, the base must run before a
 * style's own changes. Colors come from theme attributes resolved through BrandingHelper, and
 * backgrounds are set through ChartStyles. applyLineStyle configures a LineChart without the base.
 */
package chart2;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.utils.DisplayUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.ColoredMarkerView;

import app.core.AttrIds;
import app.core.ColorIds;
import app.core.DrawableIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.StyleableIds;
import app.locale.LocaleUtils;

public abstract class ChartStyles2 {

    /**
     * Resolves the AttrIds.j0 style through BrandingHelper, reads the StyleableIds.j0 color
     * resource from it and falls back to ColorIds.A when the entry is absent. The TypedArray is
     * recycled only after the color is read, returning it to the framework. readLabelColor and
     * readNoDataColor follow the same steps with other attributes.
     */
    private static int readAxisColor(Context context) {
        ContextWrapper wrapper = new ContextWrapper(context);

        TypedArray styledAttributes = wrapper.getTheme()
                .obtainStyledAttributes(BrandingHelper.getAttrResId(context, AttrIds.j0),
                        StyleableIds.e0);

        int textColor = ContextCompat.getColor(context,
                styledAttributes.getResourceId(StyleableIds.j0, ColorIds.A));
        styledAttributes.recycle();
        return textColor;
    }

    private static int readLabelColor(Context context) {
        ContextWrapper wrapper = new ContextWrapper(context);

        TypedArray styledAttributes
                = wrapper.getTheme()
                .obtainStyledAttributes(BrandingHelper.getAttrResId(context, AttrIds.u0),
                        StyleableIds.t0);

        int labelColor = ContextCompat.getColor(context,
                styledAttributes.getResourceId(StyleableIds.B0, ColorIds.A));
        styledAttributes.recycle();
        return labelColor;
    }

    private static int readNoDataColor(Context context) {
        ContextWrapper wrapper = new ContextWrapper(context);

        int noDataColor;
        TypedArray styledAttributes = wrapper.getTheme()
                .obtainStyledAttributes(BrandingHelper.getAttrResId(context, AttrIds.A0),
                        StyleableIds.H0);
        noDataColor = ContextCompat.getColor(context,
                styledAttributes.getResourceId(StyleableIds.P0, ColorIds.A));
        styledAttributes.recycle();
        return noDataColor;
    }

    /**
     * Shared baseline: touch is disabled and values are drawn above bars. Both y axes and the x
     * axis lose grid and axis lines, and the y axes also lose labels. Public styles re-enable what
     * they need after calling this.
     */
    private static void applyBaseStyle(BarChart chart) {
        chart.getDescription().setEnabled(false);
        chart.setTouchEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setDrawValueAboveBar(true);
        chart.getLegend().setEnabled(false);
        chart.setDrawBorders(false);

        // Highlighting can only be enabled here when data is already set; with no data this step
        // does nothing, and ChartMarkers turns it on later.
        if (chart.getData() != null) {
            ((BarData) chart.getData()).setHighlightEnabled(true);
        }

        // Sets the color and typeface shown while the chart has no data; several styles replace
        // this color afterwards.
        chart.setNoDataTextColor(BrandingHelper.getColorForAttr(chart.getContext(), AttrIds.e0));

        chart.setNoDataTextTypeface(ViewUtils.getRegularTypeface(chart.getContext()));

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setTypeface(ViewUtils.getRegularTypeface(chart.getContext()));

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawLabels(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setTypeface(ViewUtils.getRegularTypeface(chart.getContext()));

        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setTypeface(ViewUtils.getRegularTypeface(chart.getContext()));

        // Japanese locales get a smaller 8f x-axis text size.
        if (LocaleUtils.isJapanese()) {
            chart.getXAxis().setTextSize(8f);
        }
    }

    /**
     * Re-enables right-axis grid lines and labels on the x axis and left axis on top of the base,
     * with the alternate background.
     */
    public static void applyLabeledStyle(BarChart chart) {
        applyBaseStyle(chart);

        chart.getAxisRight().setDrawGridLines(true);

        chart.getXAxis().setDrawLabels(true);
        chart.getAxisLeft().setDrawLabels(true);

        ChartStyles.setChartBackgroundAlt(chart);
    }

    /**
     * Replaces the no-data color set by the base with AttrIds.t0 and places x labels below the
     * chart in the label color.
     */
    public static void applyZoomStyle(BarChart chart) {
        applyBaseStyle(chart);
        chart.setPinchZoom(true);
        chart.setNoDataText(chart.getContext().getString(ResourceIds.pb));

        chart.setNoDataTextColor(BrandingHelper.getColorForAttr(chart.getContext(), AttrIds.t0));

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(readLabelColor(chart.getContext()));
        xAxis.setEnabled(true);

        ChartStyles.setChartBackground(chart);
    }

    /**
     * Legend visibility and the axis minimum depend on whether legend is null; only that null
     * check is read from the array here.
     */
    public static void applyLegendStyle(BarChart chart, String[] legend) {
        applyBaseStyle(chart);
        chart.setPinchZoom(true);
        chart.setNoDataText(chart.getContext().getString(ResourceIds.pb));

        Legend chartLegend = chart.getLegend();
        chartLegend.setEnabled(legend != null);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(readNoDataColor(chart.getContext()));
        xAxis.setTextSize(8f);
        xAxis.setEnabled(true);
        xAxis.setDrawLabels(true);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setValueFormatter(new DecimalValueFormatter());
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawLabels(true);
        // Stacked bars get both y axes pinned to 0 and the stack background; without a legend the
        // left minimum returns to automatic and the alternate background is used.
        if (legend != null) {
            leftAxis.setAxisMinimum(0);
            chart.getAxisRight().setAxisMinimum(0);

            ChartStyles.setStackChartBackground(chart);
        } else {
            leftAxis.resetAxisMinimum();
            ChartStyles.setChartBackgroundAlt(chart);
        }

        // 10 is passed through DisplayUtils.toPixels and added as extra offset on both the left
        // and right sides.
        float extraPadding = new DisplayUtils(chart.getContext()).toPixels(10);
        chart.setExtraLeftOffset(extraPadding);
        chart.setExtraRightOffset(extraPadding);
    }

    /**
     * Private base for applyViewPortStyle, its only caller: markers are drawn, right-axis grid
     * lines are on, and x labels sit inside the bottom edge in the theme's axis color.
     */
    private static void applyCompactStyle(BarChart chart) {
        applyBaseStyle(chart);
        chart.setDrawMarkers(true);
        chart.getAxisRight().setDrawGridLines(true);

        //determine label axis font color.
        int axisColor = readAxisColor(chart.getContext());

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setValueFormatter(new DecimalValueFormatter());
        leftAxis.resetAxisMinimum();

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
        // Reuses the inherited DecimalFormat but halves the value and scales it by 100: 1 shows as
        // "50", 0.5 as "25" and 2 as "100".
        xAxis.setValueFormatter(new DecimalValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return "" + format.format((value / 2F) * 100F);
            }
        });
        xAxis.setTextColor(axisColor);
        xAxis.setDrawLabels(true);
        ChartStyles.setChartBackgroundColor(chart);
    }

    /**
     * Like applyZoomStyle but with the ResourceIds.d9 no-data text, both y axes starting at 0, and
     * 10 converted by DisplayUtils.toPixels as extra top offset.
     */
    public static void applyScaledStyle(BarChart chart) {
        applyBaseStyle(chart);

        chart.setPinchZoom(true);
        chart.setNoDataText(chart.getResources().getString(ResourceIds.d9));

        chart.setNoDataTextColor(BrandingHelper.getColorForAttr(chart.getContext(), AttrIds.t0));

        // Resetting first clears any earlier custom minimum; the next two lines then fix both axes
        // at 0.
        chart.getAxisLeft().resetAxisMinimum();
        chart.getAxisRight().resetAxisMinimum();
        chart.getAxisLeft().setAxisMinimum(0);
        chart.getAxisRight().setAxisMinimum(0);

        chart.setExtraTopOffset(
                new DisplayUtils(chart.getContext()).toPixels(10));
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(readLabelColor(chart.getContext()));
        xAxis.setEnabled(true);


        ChartStyles.setChartBackground(chart);
    }

    /**
     * Touch is re-enabled after the base disabled it, while pinch, scale, drag and double-tap zoom
     * all stay off, so the chart receives touches but cannot be zoomed or moved.
     */
    public static void applyFixedStyle(BarChart chart) {
        applyBaseStyle(chart);
        chart.setNoDataText(chart.getResources().getString(ResourceIds.d9));

        chart.setTouchEnabled(true);

        chart.setPinchZoom(false);
        chart.setScaleEnabled(false);
        chart.setDragEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);

        chart.getAxisRight().setDrawGridLines(true);

        chart.getXAxis().setDrawLabels(true);
        chart.getAxisLeft().setDrawLabels(true);

        chart.getXAxis().setDrawAxisLine(true);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setValueFormatter(new DecimalValueFormatter());

        ChartStyles.setChartBackgroundAlt(chart);
    }

    /**
     * Configures a LineChart from scratch rather than through applyBaseStyle: only the left axis
     * is shown, touch is on without pinch zoom, and a ColoredMarkerView in the AttrIds.X0 color is
     * installed.
     */
    public static void applyLineStyle(LineChart chart) {

        chart.getDescription().setEnabled(false);
        chart.setNoDataText(chart.getContext().getString(ResourceIds.pb));
        chart.setNoDataTextTypeface(ViewUtils.getRegularTypeface(chart.getContext()));
        // Installs empty LineData so getData() is non-null and its highlighting can be set; any
        // data already on the chart is replaced.
        chart.setData(new LineData());

        LineData lineData = (LineData) chart.getData();

        if (lineData != null) {
            lineData.setHighlightEnabled(false);
        }

        chart.setDoubleTapToZoomEnabled(false);
        chart.setDrawGridBackground(false);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawLabels(true);
        leftAxis.resetAxisMinimum();
        leftAxis.setTypeface(ViewUtils.getRegularTypeface(chart.getContext()));

        chart.getAxisRight().setEnabled(false);
        chart.getAxisRight().setTypeface(ViewUtils.getRegularTypeface(chart.getContext()));

        Legend chartLegend = chart.getLegend();
        chartLegend.setEnabled(false);
        chart.setTouchEnabled(true);
        chart.setPinchZoom(false);

        ColoredMarkerView mv = new ColoredMarkerView(chart.getContext(), MiscResourceIds.T2,
                BrandingHelper.getColorForAttr(chart.getContext(), AttrIds.X0));

        float extraPadding = new DisplayUtils(chart.getContext()).toPixels(10);
        // The left axis labels shift by half the padding, while the right side gets the full
        // amount.
        leftAxis.setXOffset(extraPadding / 2);
        chart.setExtraRightOffset(extraPadding);
        chart.setMarker(mv);
        XAxis xAxis = chart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(false);
        xAxis.setTypeface(ViewUtils.getRegularTypeface(chart.getContext()));

        // X values are rounded to whole numbers before DateUtils2.formatHms, e.g. 59.6 becomes 60;
        // granularity 1 keeps labels on whole steps.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return DateUtils2.formatHms(Math.round(value));
            }
        });
    }

    /**
     * Fixed viewport offsets come from dimension resources, with the left edge at 0, and are set
     * before applyCompactStyle applies the rest.
     */
    public static void applyViewPortStyle(BarChart chart) {
        int rightOffset = chart.getResources().getDimensionPixelOffset(DrawableIds.k);
        int topOffset = chart.getResources().getDimensionPixelOffset(DrawableIds.i);
        int bottomOffset = chart.getResources().getDimensionPixelOffset(DrawableIds.j);

        chart.setViewPortOffsets(0f, topOffset, rightOffset, bottomOffset);
        applyCompactStyle(chart);
    }

    /**
     * A non-interactive stacked style: touch stays disabled from the base, zoom and drag flags are
     * off, the legend is shown, both y axes start at 0 and x labels step by 1.
     */
    public static void applyStaticStyle(BarChart chart) {
        applyBaseStyle(chart);
        chart.setNoDataText(chart.getResources().getString(ResourceIds.pb));

        chart.setPinchZoom(false);
        chart.setScaleEnabled(false);
        chart.setDragEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);

        chart.getAxisRight().setDrawGridLines(true);

        chart.getXAxis().setDrawLabels(true);
        chart.getAxisLeft().setDrawLabels(true);

        chart.getLegend().setEnabled(true);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setValueFormatter(new DecimalValueFormatter());
        leftAxis.setAxisMinimum(0);

        chart.getAxisRight().setAxisMinimum(0);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setEnabled(true);

        ChartStyles.setStackChartBackground(chart);
    }

    /**
     * Like applyStaticStyle without the legend or zoom flags, but with a minimum scale of 1 on
     * both axes and the alternate background.
     */
    public static void applyScaleMinStyle(BarChart chart) {
        applyBaseStyle(chart);
        chart.getAxisRight().setDrawGridLines(true);

        chart.getXAxis().setDrawLabels(true);
        chart.getAxisLeft().setDrawLabels(true);

        chart.setScaleMinima(1f, 1f);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setAxisMinimum(0);

        chart.getAxisRight().setAxisMinimum(0);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setEnabled(true);

        ChartStyles.setChartBackgroundAlt(chart);
    }
}
