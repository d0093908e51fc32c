/*
 * Wraps a platform DatePicker in an option dialog. Its arguments carry the start date and optional
 * lower and upper bounds in epoch milliseconds, with -1 meaning unbounded. Setup applies the
 * bounds and starts the picker on the saved date, each change is clamped back into range, and the
 * result intent returns the picked day while keeping the start date's time of day. A separate
 * static helper builds a third-party date picker dialog from two millisecond values.
 */
package ui.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import app.core.MiscResourceIds;
import app.core.ResourceIds2;

import com.layernet.thaidatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

public class DatePickerDialog2 extends BaseOptionDialog {

  private long minDate;
  private long maxDate;

  private long currentDate;
  private DatePicker datePicker;

  private void onDateChanged(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
    clampAndUpdateDate(year, monthOfYear, dayOfMonth);
  }

  public static DatePickerDialog2 newInstance(long currentDate, int requestCode) {
    // Passing -1 for both bounds leaves the picker unconstrained, since each bound check requires
    // a value of at least zero.
    return newInstanceWithRange(currentDate, requestCode, -1, -1);
  }

  public static DatePickerDialog2 newInstanceWithRange(
      long currentDate,
      int requestCode,
      long minDate,
      long maxDate) {
    DatePickerDialog2 dialog = createWithTitleRes(
        DatePickerDialog2.class,
        requestCode,
        MiscResourceIds.dialog_date_picker);

    dialog.getArguments().putLong("bundle_key_current_date", currentDate);
    dialog.getArguments().putLong("min_date", minDate);
    dialog.getArguments().putLong("max_date", maxDate);
    return dialog;
  }

  /**
   * Builds a picker dialog starting at the day of {@code minDate},
   * configured with the calendar of {@code maxDate}.
   *
   * @return a configured date picker dialog
   */
  public static DatePickerDialog buildDateRangePicker(long minDate, long maxDate) {
    Calendar calendarMinDate = Calendar.getInstance();
    calendarMinDate.setTimeInMillis(minDate);

    Calendar calendarMaxDate = Calendar.getInstance();
    calendarMaxDate.setTimeInMillis(maxDate);

    DatePickerDialog dateRangePicker = DatePickerDialog.newInstance(
        null,
        calendarMinDate.get(Calendar.YEAR),
        calendarMinDate.get(Calendar.MONTH),
        calendarMinDate.get(Calendar.DAY_OF_MONTH));

    dateRangePicker.setMinDate(calendarMaxDate);
    return dateRangePicker;
  }

  /**
   * Only year, month and day are replaced, so the comparison uses the current time of day on the
   * picked date. A date outside the range pushes the picker back to the nearest bound, and an
   * in-range date leaves it untouched.
   */
  private void clampAndUpdateDate(int year, int month, int day) {
    Calendar calendar = Calendar.getInstance();
    calendar.set(year, month, day);

    if (minDate >= 0 && calendar.getTimeInMillis() < minDate) {
      calendar.setTimeInMillis(minDate);
      datePicker.updateDate(
          calendar.get(Calendar.YEAR),
          calendar.get(Calendar.MONTH),
          calendar.get(Calendar.DAY_OF_MONTH));
    } else if (maxDate >= 0 && calendar.getTimeInMillis() > maxDate) {
      calendar.setTimeInMillis(maxDate);
      datePicker.updateDate(
          calendar.get(Calendar.YEAR),
          calendar.get(Calendar.MONTH),
          calendar.get(Calendar.DAY_OF_MONTH));
    }
  }

  @Override
  protected Intent buildResultIntent() {
    final Intent intent = new Intent();
    final Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(currentDate);
    // Keeps the time of day of currentDate and swaps in the picked day, so a start at 10:30 with
    // another day picked returns that day at 10:30.
    calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
    intent.putExtra("bundle_key_current_date", calendar.getTimeInMillis());
    return intent;
  }

  @Override
  protected void setupContent(View result, Bundle savedInstanceState) {
    // The start date is read from the saved-state bundle, not the arguments, and defaults to 0
    // when the key is absent.
    currentDate = savedInstanceState.getLong("bundle_key_current_date", 0);
    datePicker = result.findViewById(ResourceIds2.date_picker);

    minDate = getArguments().getLong("min_date", -1);
    // A negative value, as stored by newInstance, leaves that side of the range open.
    if (minDate >= 0) {
      datePicker.setMinDate(minDate);
    }

    maxDate = getArguments().getLong("max_date", -1);
    if (maxDate >= 0) {
      datePicker.setMaxDate(maxDate);
    }

    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(currentDate);
    datePicker.init(
        calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH),
        this::onDateChanged);
  }
}
