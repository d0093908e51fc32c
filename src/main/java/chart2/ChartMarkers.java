/*
 * Places highlight markers on MPAndroidChart bar charts. Each public method reads entries from
 * data set 0 of the BarData it is given, builds a Highlight at an entry's x and y with data set
 * index 0, turns highlighting on for the chart's own data and installs a marker view.
 * highlightLastWithLabel and highlightLastPercent also set the marker text from the entry's
 * stacked y values. showComparison goes through drawComparison, which uses countSteps to turn two
 * histogram scores into bucket indices and ScoreRange to choose the user highlight's color.
 */
package chart2;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.holders.PercentileHistogram;
import com.ralnoto.tracker.legacy.view.BarMarkerView;
import com.ralnoto.tracker.legacy.view.ComparisonChart;
import com.ralnoto.tracker.legacy.view.FractionMarkerView;

import app.core.AppSettings;
import app.core.AttrIds;
import app.core.ColorIds;
import app.core.MiscResourceIds;
import app.core.TimePeriod;

public abstract class ChartMarkers {
    /**
     * Counts how many whole steps of size step lie strictly below score: the loop stops at the
     * first n where step*(n+1) >= score. With step 50, a score of 620 gives 12 (600 < 620, but 650
     * is not), 600 gives 11, and any score of 50 or less gives 0. The result is used as an entry
     * index, so it must stay below the data set's entry count.
     */
    private static int countSteps(int score, int step) {
        int steps = 0;
        while (step * (steps + 1) < score) {
            steps++;
        }
        return steps;
    }


    /**
     * Maps a score to a color resource by inclusive bounds; the five ranges run from 1 to 1000
     * with no gaps or overlaps.
     */
    private enum ScoreRange {

        LOW(ColorIds.l, 1, 479),
        FAIR(ColorIds.j, 480, 549),
        GOOD(ColorIds.k, 550, 609),
        VERY_GOOD(ColorIds.m, 610, 679),
        EXCELLENT(ColorIds.i, 680, 1000);

        private int color;
        private int minScore;
        private int maxScore;

        ScoreRange(int color, int minScore, int maxScore) {
            this.color = color;
            this.minScore = minScore;
            this.maxScore = maxScore;
        }

        /**
         * Scans the ranges in declaration order and returns the color of the first range whose
         * bounds contain score, e.g. 620 falls in VERY_GOOD and yields ColorIds.m.
         */
        public static int colorFor(int score) {
            for (ScoreRange range : ScoreRange.values()) {
                if (score >= range.minScore && score <= range.maxScore) {
                    return range.color;
                }
            }
            // Reached for scores below 1 or above 1000; this is an ARGB color, not a resource id,
            // which is why drawComparison checks for it before calling ContextCompat.getColor.
            return Color.BLACK;
        }
    }

    /**
     * BarData.getEntryCount() totals entries over all data sets, so this equals the last index of
     * data set 0 only when that set holds every entry.
     */
    private static int lastIndex(BarData barData) {
        return barData.getEntryCount() - 1;
    }

    /**
     * Highlights the final entry of data set 0 and attaches a FractionMarkerView built from
     * markerRes. There is no null or empty check here, so data must contain at least one entry.
     */
    public static void highlightLast(BarChart chart, BarData data, int markerRes) {
        final IBarDataSet dataSet = data.getDataSetByIndex(0);

        float xLast = dataSet.getEntryForIndex(dataSet.getEntryCount() - 1).getX();
        float yLast = dataSet.getEntryForIndex(dataSet.getEntryCount() - 1).getY();
        Highlight highlightLast = new Highlight(xLast, yLast, 0);
        chart.highlightValue(highlightLast);
        final FractionMarkerView fractionMarkerView = new FractionMarkerView(chart.getContext(), markerRes);

        // Highlighting is switched on for the data the chart already holds, which is read
        // separately from the data argument.
        BarData barData = ((BarData) chart.getData());
        barData.setHighlightEnabled(true);

        chart.setDrawMarkers(true);
        chart.setMarker(fractionMarkerView);
    }

    /**
     * Same steps as highlightLast but for the entry at position, which must be a valid index into
     * data set 0; null or empty data returns before the chart is touched.
     */
    public static void highlightEntry(BarChart chart, BarData data, int position, int markerRes) {
        if (data == null || data.getEntryCount() == 0) {
            return;
        }

        BarData barData = ((BarData) chart.getData());
        barData.setHighlightEnabled(true);

        final IBarDataSet dataSet = data.getDataSetByIndex(0);

        float xLast = dataSet.getEntryForIndex(position).getX();
        float yLast = dataSet.getEntryForIndex(position).getY();
        Highlight highlightPosition = new Highlight(xLast, yLast, 0);

        final FractionMarkerView fractionMarkerView =
                new FractionMarkerView(chart.getContext(), markerRes);
        chart.highlightValue(highlightPosition);
        chart.setDrawMarkers(true);
        chart.setMarker(fractionMarkerView);

    }

    /**
     * Highlights the last entry and, when labels is not null, writes a two-number label into the
     * marker; labels is only checked for null here.
     */
    public static void highlightLastWithLabel(BarChart chart, BarData data, String[] labels,
            int timePeriod, int markerRes) {
        if (data == null || data.getEntryCount() == 0) {
            return;
        }
        FractionMarkerView fractionMarkerView;
        int settledScore = 0;
        int settledProgress = 0;
        int currentlog = lastIndex(data);

        final IBarDataSet dataSet = data.getDataSetByIndex(0);
        float xLast = dataSet.getEntryForIndex(currentlog).getX();
        float yLast = dataSet.getEntryForIndex(currentlog).getY();

        // timePeriod is compared with day counts, so MONTH and YEAR ranges get the marker variant
        // built with 0.75f.
        if (timePeriod == TimePeriod.MONTH.getDays() ||
                timePeriod == TimePeriod.YEAR.getDays()) {
            fractionMarkerView = new FractionMarkerView(
                    chart.getContext(), markerRes, .75f);
        } else {
            fractionMarkerView = new FractionMarkerView(chart.getContext(), markerRes);
        }

        // A zero-height last bar is not highlighted, yet the marker is still installed below.
        if (yLast != 0) {
            chart.highlightValue(new Highlight(xLast, yLast, 0));
        }

        BarData barData = ((BarData) chart.getData());
        barData.setHighlightEnabled(true);

        chart.setDrawMarkers(true);
        chart.setMarker(fractionMarkerView);
        if (labels != null) {

            float[] entryYVal = data.getDataSetByIndex(0).getEntryForIndex(currentlog).getYVals();

            // Only two-value stacked entries get a label: for yVals [30, 20] the text is "50/30",
            // the rounded stack total followed by the rounded first segment.
            if (entryYVal.length == 2) {
                settledScore = Math.round(entryYVal[0] + entryYVal[1]);
                settledProgress = Math.round(entryYVal[0]);
                fractionMarkerView.setValue(settledScore + "/" + settledProgress);
            }

            // Charts with more than 60 entries get a 0.7f offset on the marker.
            if (data.getEntryCount() > 60) {
                fractionMarkerView.setOffset(0.7f);
            }
        }
    }

    /**
     * Highlights two histogram buckets at once: one for the rounded histogram.getScale() with a
     * USER marker, one for the rounded histogram mean with an AVERAGE marker. countSteps with a
     * 50-point step turns each score into an entry index in data set 0 of barData.
     */
    private static void drawComparison(ComparisonChart spChart, PercentileHistogram histogram,
            BarData barData, int comparisonPopupRes) {
        BarData chartdata = ((BarData) spChart.getData());
        chartdata.setHighlightEnabled(true);

        int averageScore = Math.round(histogram.getScale());
        int step = 50;
        // A score of 620, for example, lands on entry 12.
        int averageProgress = countSteps(averageScore, step);

        final BarMarkerView userMarker = new BarMarkerView(
                spChart.getContext(),
                comparisonPopupRes,
                BarMarkerView.MarkerType.USER,
                spChart
        );

        final IBarDataSet dataSet = barData.getDataSetByIndex(0);

        float userHighlightX = dataSet.getEntryForIndex(averageProgress).getX();
        float userHighlightY = dataSet.getEntryForIndex(averageProgress).getY();
        Highlight userHighlight = new Highlight(userHighlightX, userHighlightY, 0);

        userMarker.setScore(averageScore);
        int percentileMedian = (int) Math.round(histogram.getMean());

        int percentileMedianProgress = countSteps(percentileMedian, step);

        // Share the RectF between the user and average markers.
        final BarMarkerView averageMarker = new BarMarkerView(
                spChart.getContext(),
                comparisonPopupRes,
                BarMarkerView.MarkerType.AVERAGE,
                spChart,
                userMarker::setAverageRectF
        );
        averageMarker.setScore(percentileMedian);

        float averageHighlightX = dataSet.getEntryForIndex(percentileMedianProgress).getX();
        float averageHighlightY = dataSet.getEntryForIndex(percentileMedianProgress).getY();
        Highlight averageHighlight = new Highlight(averageHighlightX, averageHighlightY, 0);

        Context context = spChart.getContext();

        // With score colors enabled the user highlight takes its ScoreRange color, resolved from a
        // resource unless it is the Color.BLACK fallback; otherwise it uses the AttrIds.P theme
        // color. The average highlight always uses AttrIds.N.
        int rangeColor = ScoreRange.colorFor(averageScore);
        int[] colors = new int[]{
                AppSettings.isScoreColorsEnabled() ?
                        (rangeColor == Color.BLACK ? rangeColor :
                                ContextCompat.getColor(context, rangeColor)) :
                        BrandingHelper.getColorForAttr(context, AttrIds.P),
                BrandingHelper.getColorForAttr(context, AttrIds.N)
        };

        // Highlights, colors and markers are matched by position, so index 0 is the user and index
        // 1 the average in all three arrays.
        spChart.highlightWithMarkers(
                new Highlight[]{userHighlight, averageHighlight},
                colors,
                new IMarker[]{userMarker, averageMarker}
        );
    }

    /**
     * Runs drawComparison with the MiscResourceIds.r0 popup resource.
     */
    public static void showComparison(ComparisonChart spChart, PercentileHistogram histogram,
            BarData barData) {
        drawComparison(
                spChart,
                histogram,
                barData,
                MiscResourceIds.r0
        );
    }

    /**
     * Like highlightLastWithLabel, but the marker shows the first stack segment as a percentage of
     * the stack total.
     */
    public static void highlightLastPercent(BarChart chart, BarData data, int markerRes) {
        if (data == null || data.getEntryCount() == 0) {
            return;
        }

        int settledPer = 0;
        int currentlog = lastIndex(data);

        FractionMarkerView fractionMarkerView = new FractionMarkerView(chart.getContext(),
                markerRes);
        float[] entryYVal = data.getDataSetByIndex(0).getEntryForIndex(currentlog).getYVals();

        if (entryYVal.length == 2) {
            float md = entryYVal[0];
            float avg = entryYVal[0] + entryYVal[1];
            // For yVals [30, 20] this is 30 / 50 * 100 = 60, shown as "60%". It is computed before
            // the guard but used only when the first segment and the total are both positive;
            // otherwise the marker text is empty.
            float per = (md / avg) * 100;
            if (avg > 0 && md > 0) {
                settledPer = Math.round(per);
                fractionMarkerView.setValue(settledPer + "%");
            } else {
                fractionMarkerView.setValue("");
            }
        }

        if (data.getEntryCount() > 60) {
            fractionMarkerView.setOffset(0.7f);
        }

        final IBarDataSet dataSet = data.getDataSetByIndex(0);

        float xLast = dataSet.getEntryForIndex(currentlog).getX();
        float yLast = dataSet.getEntryForIndex(currentlog).getY();
        // A zero-height last bar gets no highlight, as in highlightLastWithLabel.
        if (yLast != 0) {
            chart.highlightValue(new Highlight(xLast, yLast, 0));
        }

        BarData barData = ((BarData) chart.getData());
        barData.setHighlightEnabled(true);

        chart.setDrawMarkers(true);
        chart.setMarker(fractionMarkerView);
    }

}
