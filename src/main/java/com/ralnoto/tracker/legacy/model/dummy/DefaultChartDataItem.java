/*
 * Collects dated values grouped by named category and turns them into chart rows of DatedValues.
 * There is one row per entry position and one float slot per category. Callers fill it with
 * addItem and may replace the period with setPeriod. The adapter then reads the rows through
 * getChartDataHolder, together with the labels and dates. When stacked labels are given, each
 * row's values are split into per-slot amounts instead of being copied as they are.
 */
package com.ralnoto.tracker.legacy.model.dummy;

import android.content.Context;

import androidx.annotation.StringRes;

import com.ralnoto.tracker.legacy.utils.DateUtils2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import app.adapters.BaseChartAdapter;
import app.core.ResourceIds;
import app.core.TrackerApplication;

import chartdata.DatedValues;

public class DefaultChartDataItem<T extends ItemMyBodyTableList> implements BaseChartAdapter.ChartItem {

	private final int mTitle;
	private final String mLabelY;
	private final String mLabelX;
	private Date mStartDate;
	private Date mEndDate;
	private String[] mStackedLabels;
	private String mNoDataText;

	/**
	 * The order in which categories are first added fixes each category's slot index in every
	 * row's float array.
	 */
	private final LinkedHashMap<String, List<T>> mItems;

	public DefaultChartDataItem(int title, String labelY, String labelX) {

		this.mTitle = title;

		this.mLabelX = labelX;

		this.mLabelY = labelY;

		this.mNoDataText = TrackerApplication.getInstance().getString(ResourceIds.NO_DATA_ACTION);

		this.mItems = new LinkedHashMap<>();

		// Both period bounds come from one Calendar taken at construction, so the default period
		// is built around the moment of creation until setPeriod replaces it.
		final Calendar calendar = Calendar.getInstance();

		this.mStartDate = DateUtils2.setToStartOfDay(calendar);
		this.mEndDate = DateUtils2.setToEndOfDay(calendar);
	}

	public DefaultChartDataItem(Context context, int title, String labelY, @StringRes int labelXResId) {
		this(title, labelY, context.getString(labelXResId));
	}

	public DefaultChartDataItem(Context context, int title, String labelY, @StringRes int labelXResId,
			String... stackedLabels) {
		this(title, labelY, context.getString(labelXResId));

		this.mStackedLabels = stackedLabels;
	}

	public void addItem(final String categoryName, final T entry) {

		// A category is registered even when the entry is null, so it still takes a slot in each
		// row, left at 0.
		if (!mItems.containsKey(categoryName)) {
			mItems.put(categoryName, new ArrayList<>());
		}

		if (entry != null) {
			mItems.get(categoryName).add(entry);
		}
	}

	/**
	 * Only the categories and their entries are dropped; labels, stacked labels and the period
	 * stay as they were.
	 */
	public void clear() {

		mItems.clear();
	}

	@Override
	public List<DatedValues> getChartDataHolder() {

		final int size = mItems.keySet().size();

		if (size == 0) {
			return new ArrayList<>();
		}

		final List<DatedValues> chartData = new ArrayList<DatedValues>();

		// i is the category slot. Rows are created only while reading the first category, and
		// later categories write into row j by position, so they must hold no more entries than
		// the first.
		int i = 0;
		for (String cat : mItems.keySet()) {

			final int count = mItems.get(cat).size();

			for (int j = 0; j < count; ++j) {
				final ItemMyBodyTableList com = mItems.get(cat).get(j);
				if (i == 0) {
					chartData.add(new DatedValues(new float[size], com.getFormattedDate(), com.getIsoDate()));
				}
				// In stacked mode, a first value of 10, then 3, gives slots [3, 7]; a further 2
				// gives [3, 2, 5]. The last slot keeps what remains of the first value after the
				// others are subtracted.
				if (mStackedLabels != null && i > 0) {
					chartData.get(j).getValues()[i] = chartData.get(j).getValues()[i - 1] - (float) com.getValue();
					chartData.get(j).getValues()[i - 1] = chartData.get(j).getValues()[i - 1] - chartData.get(j)
							.getValues()[i];
				} else {
					chartData.get(j).getValues()[i] = (float) com.getValue();
				}
			}

			++i;
		}

		return chartData;
	}

	@Override
	public Date getEndDate() {
		return mEndDate;
	}

	@Override
	public String getLabelX() {

		return mLabelX;
	}

	@Override
	public String getLabelY() {

		return mLabelY;
	}

	@Override
	public String[] getStackedLabels() {
		return mStackedLabels;
	}

	@Override
	public Date getStartDate() {

		return mStartDate;
	}

	public int getTitle() {

		return mTitle;
	}

	/**
	 * Replaces both bounds exactly as given, with no check that start comes before end.
	 */
	public void setPeriod(Date startDate, Date endDate) {
		mStartDate = startDate;
		mEndDate = endDate;
	}
}
