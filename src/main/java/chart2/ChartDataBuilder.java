/*
 * Turns stored health, activity and sleep records into MPAndroidChart data objects. Cursor rows,
 * score beans and sleep summaries are first turned into DatedValues lists, which buildDailyEntries
 * can spread over a fixed day range, newest first. createBarEntries and createPaddedBarData then
 * read those lists from the end to place bars at x positions. Each BarData factory passes its data
 * set to ChartStyles for theme colours. updateLineData appends ChartDataPoint samples on an x axis
 * of seconds since an origin kept on the first entry, so repeated calls share one origin.
 */
package chart2;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateUtils;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.ralnoto.tracker.legacy.model.ChartDataPoint;
import com.ralnoto.tracker.legacy.model.beans.DatumHealthScores;
import com.ralnoto.tracker.legacy.model.beans.SummariesResult;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.core.ResourceIds;

import org.joda.time.DateTime;
import org.joda.time.Days;

import chartdata.DatedValues;

public abstract class ChartDataBuilder {

  /**
   * values must hold BarEntry objects, since the list is cast unchecked. A non-null stackedLabels
   * selects the stack style; otherwise borderStyle chooses between the border and alternate border
   * styles.
   */
  public static BarData createBarData(
      Context context, ArrayList values, boolean borderStyle, String[] stackedLabels) {
    BarDataSet stackBarDataSet = new BarDataSet((ArrayList<BarEntry>) values, "");
    stackBarDataSet.setValueFormatter(new EntryValueFormatter());
    BarData data = new BarData(stackBarDataSet);
    data.setValueTextSize(20f);
    if (stackedLabels != null) {
      stackBarDataSet.setStackLabels(stackedLabels);
      ChartStyles.applyBarStackStyle(context, stackBarDataSet);
    } else {
      if (borderStyle) {
        ChartStyles.applyBarBorderStyle(context, stackBarDataSet);
      } else {
        ChartStyles.applyBarBorderStyleAlt(context, stackBarDataSet);
      }
    }
    return data;
  }

  /**
   * Returns one slot per day from startDate to endDate inclusive, latest day first. A slot with no
   * matching entry keeps a zero array sized to stackLabels, or one value when stackLabels is null.
   * A null date or empty input returns entries unchanged. If no entry falls in range, the result
   * is a new empty list, not a list of zero slots.
   */
  public static List buildDailyEntries(
      List entries, Date startDate, Date endDate, String[] stackLabels, String displayDatePattern) {

    if (startDate == null || endDate == null || CommonUtils.isNullOrEmptyCollection(entries)) {

      return entries;
    }

    if (startDate.compareTo(endDate) > 0) {
      throw new IllegalArgumentException("startDate should be less than endDate");
    }

    // An endDate two whole days after startDate gives 2 + 1 = 3 slots.
    int daysCount =
        Days.daysBetween(new DateTime(startDate), new DateTime(endDate)).getDays() + 1;
    int labelsCount = stackLabels == null ? 1 : stackLabels.length;
    ArrayList<DatedValues> temporaryEntries = new ArrayList<>(daysCount);
    Calendar calendar = Calendar.getInstance();
    boolean hasData = false;

    for (int i = 0; i < daysCount; i++) {
      calendar.setTime(startDate);
      calendar.add(Calendar.DAY_OF_MONTH, i);
      temporaryEntries.add(
          i,
          new DatedValues(
              new float[labelsCount],
              DateUtils2.formatDateWithPattern(displayDatePattern, calendar.getTime()),
              DateUtils2.toIsoString(calendar)));
    }

    // Each entry's ISO date is normalised to the pattern and parsed back. Any parse or cast
    // failure is logged, and only that entry is skipped.
    for (DatedValues entry : (List<DatedValues>) entries) {
      try {
        String isoIsoDate =
            DateUtils2.formatIsoWithPatternString("yyyy-MM-dd'T'HH:mm:ss'Z'", entry.getIsoDate());
        Calendar isoCal = DateUtils2.parseIsoDateCalendar(isoIsoDate);
        Date isoDate = isoCal.getTime();
        // Both bounds are inclusive.
        boolean isInRange = !isoDate.before(startDate) && !isoDate.after(endDate);
        if (isInRange) {
          // Whole days from startDate; a later entry for the same day overwrites an earlier one.
          int day =
              Days.daysBetween(new DateTime(startDate), new DateTime(isoDate)).getDays();

          temporaryEntries.get(day).setValues(entry.getValues());
          temporaryEntries.get(day).setLabel(entry.getLabel());
          temporaryEntries.get(day).setIsoDate(entry.getIsoDate());
          if (!hasData) hasData = true;
        }
      } catch (Exception e) {
        Logger2.logException(e);
      }
    }
    // Slots were built oldest-first; reversing puts the latest day at index 0.
    Collections.reverse(temporaryEntries);
    return hasData ? temporaryEntries : new ArrayList();
  }

  /**
   * Reads every row from the first, whatever the cursor's current position. The named column is
   * rounded to a whole number, and the Date column serves as the label and, through
   * formatDateOnlyAsIso, as the ISO date. The cursor is left open after its last row, so closing
   * it is up to the caller.
   */
  public static List readEntriesFromCursor(Cursor cursor, String column) {
    List entries = new ArrayList();
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      float entryValue = Math.round(cursor.getDouble(cursor.getColumnIndex(column)));
      final String date = cursor.getString(cursor.getColumnIndex("Date"));
      String dateTimeUtc =
          DateUtils2.formatDateOnlyAsIso(cursor.getString(cursor.getColumnIndex("Date")));
      entries.add(new DatedValues(new float[] {entryValue}, date, dateTimeUtc));
      cursor.moveToNext();
    }
    return entries;
  }

  /**
   * data needs at least 20 elements, each unboxable as Integer. Only the first 20 become bars, at
   * x = 0..19.
   */
  public static BarData createBarDataFromValues(Context context, List data) {
    ArrayList mBarEntries = new ArrayList();
    for (int i = 0; i < 20; i++) {
      float steps = (int) data.get(i);
      mBarEntries.add(new BarEntry(i, steps));
    }
    // trailing zero-value bar at x = 20
    mBarEntries.add(new BarEntry(20, 0));
    BarDataSet barDataSet = new BarDataSet(mBarEntries, context.getString(ResourceIds.chartDataLabel));
    ChartStyles.applyBarHighlightStyle(context, barDataSet);
    return new BarData(barDataSet);
  }

  /**
   * Null when there is no data set or the first set is empty.
   */
  private static Entry getFirstEntry(LineData data) {
    if (data.getDataSetCount() > 0) {
      LineDataSet dataSet = (LineDataSet) data.getDataSetByIndex(0);
      if (dataSet.getEntryCount() > 0) {
        return dataSet.getEntryForIndex(0);
      }
    }
    return null;
  }

  /**
   * Right-aligns the first value of each item in a window of maxDays slots, with zero bars on the
   * left. Example: maxDays 7 and five items give diff 2, so x 0 and 1 are zero and items 4..0 land
   * at x 2..6. With more items than maxDays, diff is negative and x starts below zero.
   */
  public static BarData createPaddedBarData(
      Context context, List barDataList, final int maxDays, boolean borderStyle) {
    ArrayList<BarEntry> mBarEntries = new ArrayList();
    int n = barDataList.size();
    int diff = maxDays - n;
    if (diff > 0) {
      for (int i = 0; i < diff; i++) {
        mBarEntries.add(new BarEntry(i, 0));
      }
    }

    for (int i = 0; i < n; i++) {
      float[] value = ((DatedValues) barDataList.get(n - i - 1)).getValues();
      mBarEntries.add(new BarEntry(diff + i, value[0]));
    }

    BarDataSet barDataSet = new BarDataSet(mBarEntries, "");
    if (borderStyle) {
      ChartStyles.applyBarBorderStyle(context, barDataSet);
    } else {
      ChartStyles.applyBarBorderStyleAlt(context, barDataSet);
    }
    BarData data = new BarData(barDataSet);
    data.setValueTextSize(20f);
    return data;
  }

  /**
   * One stacked entry per item at x = 0..n-1, last item first. Values are copied so the sleep
   * conversion leaves the caller's arrays unchanged.
   */
  public static ArrayList createBarEntries(List barDataList, boolean isSleep) {

    ArrayList mBarEntries = new ArrayList();
    int n = barDataList.size();

    for (int i = 0; i < n; i++) {
      float[] sourceValue = ((DatedValues) barDataList.get(n - i - 1)).getValues();
      float[] value = Arrays.copyOf(sourceValue, sourceValue.length);
      // Each value is divided by 3600 (7200 becomes 2), then the stack order is reversed in place,
      // so {a, b, c} becomes {c, b, a}.
      if (isSleep) {
        for (int j = 0; j < value.length; j++) {
          value[j] /= 3600;
        }
        int lenVal = value.length - 1;
        for (int j = 0; j < lenVal; j++, lenVal--) {
          float temp = value[j];
          value[j] = value[lenVal];
          value[lenVal] = temp;
        }
      }
      mBarEntries.add(new BarEntry(i, value));
    }

    return mBarEntries;
  }

  /**
   * Prefers the Long origin on the chart's first entry. Otherwise it uses the first point's time
   * in rounded seconds, which needs dataPoints to be non-empty.
   */
  private static long getBaseTimestamp(LineData data, List dataPoints) {
    Entry firstEntry = getFirstEntry(data);
    if (firstEntry != null && firstEntry.getData() instanceof Long) {
      return (long) firstEntry.getData();
    }
    return Math.round(((ChartDataPoint) dataPoints.get(0)).getTimeMs() / 1000.0);
  }

  /**
   * Keeps input order; each value is the rounded score of the given type, with the bean's date as
   * label and its time as ISO field.
   */
  public static List toDataPoints(List result, DatumHealthScores.Type type) {
    List list = new ArrayList();

    for (DatumHealthScores datum : (List<DatumHealthScores>) result) {
      float value = Math.round(datum.getDataByType(type));
      String isoDate = datum.getDate();
      String dateTimeUtc = datum.getTime();
      list.add(new DatedValues(new float[] {value}, isoDate, dateTimeUtc));
    }
    return list;
  }

  /**
   * For each timestamp from getPreviousDayTimestamps, takes the rounded HS score of the first
   * datum dated at or before it, so the order of result decides which score wins. A day with no
   * such datum gets 0, and its formatted day serves as both label and ISO field.
   */
  public static List buildHealthScoreSeries(List result, long ts, final int days) {
    List entries = new ArrayList();
    long[] dates = DateUtils2.getPreviousDayTimestamps(ts, days);

    for (long ts2 : dates) {
      String label = DateUtils2.formatYmd(new Date(ts2));
      boolean found = false;

      for (DatumHealthScores datum : (List<DatumHealthScores>) result) {
        if (DateUtils2.parseYmdDate(datum.getDate()) != null
            && DateUtils2.parseYmdDate(datum.getDate()).getTime() <= ts2) {
          float value = Math.round(datum.getDataByType(DatumHealthScores.Type.HS));
          entries.add(new DatedValues(new float[] {value}, label, label));
          found = true;
          break;
        } else {
          found = false;
        }
      }

      if (!found) {
        float value = 0;
        entries.add(new DatedValues(new float[] {value}, label, label));
      }
    }
    return entries;
  }

  /**
   * Reuses the first data set when it is a LineDataSet. Otherwise it builds and styles a cubic
   * line set in its place, then appends the points.
   */
  public static LineData updateLineData(Context context, LineData data, List dataPoints) {

    LineDataSet lineDataSet = null;
    if (data.getDataSetByIndex(0) instanceof LineDataSet) {
      lineDataSet = (LineDataSet) data.getDataSetByIndex(0);
    }
    if (lineDataSet == null) {
      lineDataSet = new LineDataSet(null, "");
      lineDataSet.setDrawValues(false); // don't show numbers
      lineDataSet.setCubicIntensity(0.09f);
      ChartStyles.applyLineStyle(context, lineDataSet);
      data.removeDataSet(0);
      data.addDataSet(lineDataSet);
    }

    lineDataSet.setDrawHighlightIndicators(false);
    lineDataSet.setDrawCircles(false);
    lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
    // b is the point count after this call. Width 3 - b/(100+b) falls from 3 toward 2, and radius
    // 10 - 8b/(20+b) from 10 toward 2. For example, b = 20 gives width about 2.83 and radius 6.
    float b = data.getEntryCount() + dataPoints.size();
    lineDataSet.setLineWidth(2 - (1 * b / (100.0f + b)) + 1);
    lineDataSet.setCircleRadius(9 - (8 * b / (20.0f + b)) + 1);

    if (!CommonUtils.isNullOrEmptyCollection(dataPoints)) {
      // Taken before any point is added, so a fresh set gets its origin from the first point,
      // whose x is then 0.
      final long startTs = getBaseTimestamp(data, dataPoints);

      for (int i = 0; i < dataPoints.size(); i++) {
        ChartDataPoint point = (ChartDataPoint) dataPoints.get(i);
        long ts = Math.round(((ChartDataPoint) dataPoints.get(i)).getTimeMs() / 1000.0) - startTs;
        data.addEntry(new Entry((float) ts, point.getValue()), 0);
      }
      Entry entry = getFirstEntry(data);
      // Stores the origin once, so later calls read it back through getBaseTimestamp.
      if (entry != null && entry.getData() == null) entry.setData(startTs);
    }
    return data;
  }

  /**
   * An item whose date does not parse gets the fallback Calendar itself and is dropped by the
   * identity check. A kept item becomes {bed - asleep, asleep}; for example, 480 and 420 give {60,
   * 420}. When asleep is not below bed, the first value is -1.
   */
  public static List createSleepEntries(List result, String date_format) {
    List sleepWakeValues = new ArrayList();
    Calendar fallbackDate = Calendar.getInstance();
    fallbackDate.setTime(new Date(0));

    for (SummariesResult.SummaryItem item : (List<SummariesResult.SummaryItem>) result) {
      Calendar cal = DateUtils2.parseCalendarOrDefault(item.getDate(), fallbackDate);
      if (cal != fallbackDate) {
        String date = DateUtils2.formatDateLocal(date_format, cal.getTime());
        int gt = item.getBed();
        int st = item.getAsleep();

        if (st >= gt) {
          sleepWakeValues.add(
              new DatedValues(new float[] {-1, st}, date, DateUtils2.toIsoString(cal)));
        } else {
          sleepWakeValues.add(
              new DatedValues(
                  new float[] {(gt - st), st}, date, DateUtils2.toIsoString(cal)));
        }
      }
    }
    return sleepWakeValues;
  }

  public static BarData createBarDataWithTextSize(
      Context context, ArrayList values, float size) {
    BarDataSet stackBarDataSet = new BarDataSet((ArrayList<BarEntry>) values, "");
    stackBarDataSet.setDrawValues(true);
    BarData data = new BarData(stackBarDataSet);
    data.setValueTextSize(size);
    ChartStyles.applyBarBorderStyleAlt(context, stackBarDataSet);
    return data;
  }
}
