/*
 * Static setter that stores a BrandTheme in the brandManager field of an HsTimelineChart.
 */
package app.chart2;

import brand.BrandTheme;

import com.ralnoto.tracker.shared.common.charts.mpChart.lineChart.HsTimelineChart;

public abstract class TimelineChartBinder {

	public static void setChartModel(HsTimelineChart model, BrandTheme brandManager) {
		model.brandManager = brandManager;
	}
}
