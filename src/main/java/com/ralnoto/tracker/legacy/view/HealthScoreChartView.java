/*
 * Bar chart layout with a fixed style, accent and muted label colors, and an animated reveal.
 * initViews styles the inherited chart and its two text views once. setChartData builds padded
 * bars, gives both y axes headroom, limits zoom, labels the x axis and highlights the last bar.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import app.core.MiscResourceIds;
import app.core.ResourceIds2;

import chart2.ChartDataBuilder;
import chart2.ChartMarkers;
import chart2.ChartStyles2;
import chart2.ChartXAxisFormatter;
import chart2.TextColors;

import java.util.List;

public class HealthScoreChartView extends BarChartLayout {

	public HealthScoreChartView(@NonNull final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initViews(final Context context) {
		super.initViews(context);

		ChartStyles2.applyFixedStyle(this.chart);

		final TextView lastValueTextView = this.findViewById(ResourceIds2.B7);
		TextColors.applyAccentText(lastValueTextView);

		final TextView labelTextView = this.findViewById(ResourceIds2.C7);
		TextColors.applyMutedText(labelTextView);

		this.chart.invalidate();
	}

	/**
	 * Chart selections have no effect here.
	 */
	@Override
	public void onValueSelected(final Entry entry, final Highlight highlight) {
	}

	@Override
	public void onNothingSelected() {
	}

	/**
	 * Fills the chart with bar data built from the given entries and highlights the last value.
	 */
	public void setChartData(final List data, final int valuesPerDay) {
		final BarData barData =
			ChartDataBuilder.createPaddedBarData(this.getContext(), data, valuesPerDay, false);

		final AxisBase axisLeft = this.chart.getAxisLeft();
		// Both axes get a tenth of the data's extremes as margin: with a y maximum of 80 and a
		// minimum of 20, the axes run from 18 to 88.
		axisLeft.setAxisMaximum((barData.getYMax() + (barData.getYMax() / 10)));
		axisLeft.setAxisMinimum((barData.getYMin() - (barData.getYMin() / 10)));
		axisLeft.setDrawLabels(true);

		final AxisBase axisRight = this.chart.getAxisRight();
		axisRight.setAxisMaximum((barData.getYMax() + (barData.getYMax() / 10)));
		axisRight.setAxisMinimum((barData.getYMin() - (barData.getYMin() / 10)));

		// The float cast keeps fractions. For example, 28 entries at 4 per day give a minimum x
		// scale of 7, so the most zoomed-out view shows about one day of bars.
		this.chart.setScaleMinima((float) barData.getEntryCount() / valuesPerDay, 0.9f);

		this.chart.getXAxis().setValueFormatter(
			new ChartXAxisFormatter(data, this.getResources(), valuesPerDay));

		this.chart.setData(barData);

		// highlight last value with label

		ChartMarkers.highlightLastWithLabel(
			this.chart,
			barData,
			null,
			valuesPerDay,
			MiscResourceIds.f2
		);

		// The bars grow in over 1500 ms, after the data and the highlight are set.
		this.chart.animateY(1500);
	}
}
