/*
 * Lets the user enter or edit one sleep record (bed start and end, the two durations, and an
 * awakenings count), then saves and syncs it. onCreateView finds the views, then loadSleepData
 * sets sleepStart and sleepEnd, then setupTimeViews reads their hours for the pickers, so that
 * order is required. Date and time pickers feed onStartTimeSet and onEndTimeSet, which clamp the
 * window and redraw through updateTimeDisplay; that also writes the asleepSeconds and awakeSeconds
 * fields that saveSleep sends. saveSleep chains the save, analytics and sync into one subscription
 * held in saveSubscription, which onDestroy disposes.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import analytics.events.ScreenEvent;
import analytics.events.UserActionEvent;

import com.ralnoto.tracker.legacy.model.db.DBSleep;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.NumberUtils;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import app.kotlin.UnitValue;

import app.screens.ScreenSizeConfig;

import core.Ids;
import core.Layouts;
import core.Strings;
import core.Styles;
import app.core.TrackerApplication;

import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.Date;

import storage.SleepUtils;

import app.sync.SaveSleepTask;
import app.sync.SleepSyncTask;

public class SleepEntryFragment extends Fragment {

  /**
   * Lower bound in seconds for every clamped duration in this class; being static, it is shared by
   * all instances.
   */
  private static int minDuration;
  private TextView startTimeView;
  private TextView endTimeView;
  private TextView asleepView;
  private TextView awakeView;
  private EditText awakeningsInput;

  private Button saveButton;

  private TimePickerDialog durationDialog;
  private View rootView;
  /**
   * -1 means not set: updateAwakeView and updateAsleepView skip -1, and checkAwakeTime treats an
   * asleep value of -1 as no limit.
   */
  private int awakeSeconds = -1;
  private int asleepSeconds = -1;
  /**
   * Both dates are set by loadSleepData before any listener is wired, so the picker handlers can
   * read them without a null check.
   */
  private Date sleepEnd;
  private Date sleepStart;
  private Toast toast;
  private Disposable saveSubscription;

  /**
   * Cancels the toast held in toast before making the next one, so repeated messages replace each
   * other instead of queuing.
   */
  private void showToast(int id) {
    if (toast != null) {
      toast.cancel();
    }
    toast = ToastUtils.makeToast(getActivity(), getString(id));
  }

  /**
   * Runs through doOnNext after the save emits; the emitted value is ignored.
   */
  private static void trackSaveClicked(kotlin.Unit unitValue) {
    TrackerApplication.getInstance2().getAnalytics().trackAction(
            UserActionEvent.TRACK_ADD_SLEEP_SAVE_CLICKED, null);
  }

  /**
   * Used in flatMap, so the sync runs only after the save emits, and the sync's emissions become
   * the chain's output.
   */
  private static io.reactivex.ObservableSource<kotlin.Unit> syncSleeps(kotlin.Unit unitValue) {
    return new SleepSyncTask(true).execute();
  }

  private void onSaveStarted(Disposable disposable) {
    DialogHelper.getInstance().showProgressIfNeeded(getContext());
  }

  /**
   * Runs only on completion; error paths never reach it, so the screen stays open after a failure.
   */
  private void onSaveFinished() {
    DialogHelper.getInstance().dismissProgress();
    confirmExit();
  }

  /**
   * Nothing is done per item, because leaving the screen is handled by onSaveFinished on
   * completion.
   */
  private static void onSaveSuccess(kotlin.Unit unitValue) {
  }

  /**
   * The date picker is limited to the range from sleepStart to now and opens on sleepEnd; the
   * three picked date values are then passed to the time picker.
   */
  private void onEndClick(final int hour, final View view) {
    ViewUtils.hideSoftKeyboard(view);
    DialogHelper.showDatePicker(getActivity(), sleepEnd, sleepStart.getTime(), System.currentTimeMillis(),
            selectedDateValues -> showEndTimePicker(hour, (Integer[]) selectedDateValues));
  }

  /**
   * The end keeps its distance from the start when that distance is between 0 and 20 hours.
   * Otherwise the previous duration is reused, then clamped to the time left until now. Example:
   * end 07:00, start moved from 23:00 to 07:30, now 08:00: the new distance is negative, so the
   * previous 28800 s are used; the window is 1800 s, so the duration becomes 1800 s and the end
   * 08:00.
   */
  private void onStartTimeSet(Integer[] selectedDateValues, TimePicker timePicker, int hour, int minAfterMidnight)
  {
    Date oldDate = sleepStart;

    sleepStart = DateUtils2.buildDate(selectedDateValues[0], selectedDateValues[1], selectedDateValues[2], hour, minAfterMidnight);
    // A future start is replaced by now, which makes the window below 0 seconds.
    if (DateUtils2.isInFuture(sleepStart))
    {
      sleepStart = new Date();
    }

    // Seconds from the new start to now, capped at 20 hours, so the derived end can never pass the
    // current time.
    long sleepWindow = (System.currentTimeMillis() - sleepStart.getTime()) / 1000;
    if (sleepWindow > 72000)//20 hours
    {
      sleepWindow = 72000;
    }

    int oldSleepDuration = (int) ((sleepEnd.getTime() - sleepStart.getTime()) / 1000);
    int duration;

    // an out-of-range duration falls back to the previous one
    if (oldSleepDuration < 0 || oldSleepDuration > 72000)
    {
      oldSleepDuration = (int) ((sleepEnd.getTime() - oldDate.getTime()) / 1000); //old duration
      duration = oldSleepDuration;
    } else
    {
      duration = oldSleepDuration;
    }

    duration = (int) new NumberUtils.DoubleRange(minDuration, sleepWindow).clamp(duration);
    // 1000L keeps the millisecond product in long arithmetic; duration * 1000 as int would
    // overflow after about 24 days.
    sleepEnd = new Date(sleepStart.getTime() + duration * 1000L);
    // bed is not -1 here, so both views and the awakeSeconds field take the new duration,
    // replacing any earlier awake pick.
    updateTimeDisplay(duration, awakeSeconds);
  }

  /**
   * Opens a 24-hour time picker at the given hour, minute 0; the last flag comes from
   * DateUtils2.isDateEqualTo on the picked date.
   */
  private void showStartTimePicker(int hour, final Integer[] selectedDateValues) {
    ViewUtils.createTimePickerNow(getActivity(), Styles.Theme_Dialog_WheelTimePicker, (timePicker, hour1, minute) ->
            onStartTimeSet(selectedDateValues, timePicker, hour1, minute), hour, 0, true,
            DateUtils2.isDateEqualTo(selectedDateValues[0], selectedDateValues[1], selectedDateValues[2])).show();
  }

  private void onStartClick(final int hour, final View view) {
    ViewUtils.hideSoftKeyboard(view);
    // Start dates are limited to the last 30 days up to now.
    DialogHelper.showDatePicker(getActivity(), sleepStart, DateUtils2.getMillisDaysAgo(30), System.currentTimeMillis(),
            selectedDateValues -> showStartTimePicker(hour, (Integer[]) selectedDateValues));
  }

  /**
   * An end before the start only shows a toast and leaves both dates unchanged. Example of the
   * shift branch: start 22:00 day 1, end 06:00 day 2, new end 22:30 day 2: the distance is 88200
   * s, more than 72000, so the old 28800 s are kept and the start moves to 14:30 day 2, with the
   * end at 22:30.
   */
  private void onEndTimeSet(Integer[] selectedDateValues, TimePicker timePicker, int hour, int minute)
  {
    Date newEndDate;

    newEndDate = DateUtils2.buildDate(selectedDateValues[0], selectedDateValues[1], selectedDateValues[2], hour, minute);
    if (DateUtils2.isInFuture(newEndDate))
    {
      newEndDate = new Date();
    }

    int newDuration = (int) ((newEndDate.getTime() - sleepStart.getTime()) / 1000);
    if (newDuration < 0)
    {
      showToast(Strings.sleep_duration_smaller_than_zero);
    } else
    {
      // Measured from the start as it stands before any shift below.
      long sleepWindow = (System.currentTimeMillis() - sleepStart.getTime()) / 1000;
      if (sleepWindow > 72000)//20 hours
      {
        sleepWindow = 72000;
      }

      int oldSleepDuration;

      // an out-of-range duration keeps the previous one and moves the start instead
      if (newDuration < 0 || newDuration > 72000)
      {
        oldSleepDuration = (int) ((sleepEnd.getTime() - sleepStart.getTime()) / 1000); //old duration
        sleepStart = new Date(newEndDate.getTime() - oldSleepDuration * 1000L);
        newDuration = oldSleepDuration;
      }

      // The clamp uses the window from the unshifted start, then the end is rebuilt from the start
      // that may have moved.
      newDuration = (int) new NumberUtils.DoubleRange(minDuration, sleepWindow).clamp(newDuration);
      sleepEnd = new Date(sleepStart.getTime() + newDuration * 1000L);
      updateTimeDisplay(newDuration, awakeSeconds);
    }
  }

  private void showEndTimePicker(int hour, final Integer[] selectedDateValues) {
    ViewUtils.createTimePickerNow(getActivity(), Styles.Theme_Dialog_WheelTimePicker, (timePicker, hour1, minute) ->
            onEndTimeSet(selectedDateValues, timePicker, hour1, minute), hour, 0, true,
            DateUtils2.isDateEqualTo(selectedDateValues[0], selectedDateValues[1], selectedDateValues[2])).show();
  }

  /**
   * Only the IME Send action saves, but true is returned for every action, so each editor action
   * is consumed.
   */
  private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
    if (actionId == EditorInfo.IME_ACTION_SEND) {
      saveSleep();
    }
    return true;
  }

  /**
   * On focus, keeps the soft keyboard shown and puts the cursor after the existing text.
   */
  private void onAwakeningsFocusChanged(View v, boolean hasFocus) {
    if (hasFocus) {
      getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
      awakeningsInput.setSelection(awakeningsInput.getText().length());
    }
  }

  /**
   * Converts the picked hours and minutes to seconds and clamps them to minDuration..72000; e.g.
   * 21:30 gives 77400 s, which is stored as 72000 with a toast. The local awakeSeconds shadows the
   * field, so the field is written explicitly only when checkAwakeTime accepts.
   */
  private void onAwakeTimeSet(TimePicker view, int hour, int minute) {
    NumberUtils.DoubleRange range = new NumberUtils.DoubleRange(minDuration, 72000d);
    int pickedSeconds = (int) DateUtils2.hoursMinutesToSeconds(hour, minute);
    int awakeSeconds = (int) range.clamp(pickedSeconds);
    if (range.isOutside(pickedSeconds)) {
      // This toast is not stored in toast, so showToast cannot cancel it.
      ToastUtils.makeToast(getActivity(), getString(Strings.wake_time_clamped));
    }
    if (checkAwakeTime(asleepSeconds, awakeSeconds)) {
      this.awakeSeconds = awakeSeconds;
      updateAwakeView(awakeSeconds);
      awakeningsInput.requestFocus();
    }
  }

  /**
   * Rejects an awake time above the asleep time once the asleep time is known. Example: asleep
   * 25200 s, picked 28800 s: a toast shows, the awake view and field reset to 25200, and the
   * picker reopens at 7:00. A zero asleep time resets without reopening.
   */
  private boolean checkAwakeTime(int asleepSeconds, int awakeSeconds) {
    if (awakeSeconds > asleepSeconds && asleepSeconds != -1) {
      showToast(Strings.wake_time_greater_time_asleep);
      updateAwakeView(asleepSeconds);
      if (asleepSeconds > 0) {
        showAwakeTimePicker(asleepSeconds);
      }
      return false;
    }
    return true;
  }

  private void finishActivity() {
    getActivity().finish();
  }

  /**
   * When ErrorUtils.showOfflineIfNeeded returns false, the screen finishes with RESULT_OK after a
   * saved toast. Otherwise, if the fragment is visible, a dialog is shown whose button finishes
   * without setting that result.
   */
  private void confirmExit() {
    if (!ErrorUtils.showOfflineIfNeeded(rootView)) {
      ToastUtils.showToastOnMainThread(Strings.toast_sleep_saved);
      requireActivity().setResult(Activity.RESULT_OK);
      finishActivity();
    } else {
      if (isVisible()) {
        DialogHelper.getInstance().showMessageWithListener(getActivity(), getString(Strings.dialog_title_save_sleep), getString(Strings.dialog_message_save_sleep), new DialogInterface.OnClickListener() {

                  @Override
                  public void onClick(DialogInterface dialogInterface, int i) {
                    onExitConfirmed(dialogInterface, i);
                  }
                }
        );
      }
    }
  }

  /**
   * The two duration texts are filled only through updateAsleepView and updateAwakeView, and the
   * awakenings text comes from the user or a loaded record.
   */
  private boolean hasEmptyFields() {
    return CommonUtils.isNullOrEmptyText(asleepView.getText())
            || CommonUtils.isNullOrEmptyText(awakeView.getText())
            || CommonUtils.isNullOrEmptyText(awakeningsInput.getText());
  }

  private void onExitConfirmed(DialogInterface dialogInterface, int i) {
    finishActivity();
  }

  /**
   * Focus moves to the save button so the awakenings field's focus listener does not force the
   * keyboard open under the picker.
   */
  private void onAwakeTimeClick(View view) {
    ViewUtils.hideSoftKeyboard(view);
    awakeningsInput.clearFocus();
    // move focus off the awakenings input before the picker opens
    getView().findViewById(Ids.button_save).requestFocus();
    showAwakeTimePicker(awakeSeconds);
  }

  private void onSaveClick(View v) {
    saveSleep();
  }

  private void onCancelClick(View v) {
    finishActivity();
  }

  private void saveSleep() {
    // Once a save has started, further saves are ignored. A failed save resets the field, so the
    // user can save again.
    if (saveSubscription == null) {
      if (hasEmptyFields()) {
        showToast(Strings.fields_empty);
      } else {
        ViewUtils.hideSoftKeyboard(rootView);
        // Without arguments the id stays empty; with arguments it is the Bundle value, which is
        // null when the key is absent.
        String sleepId = "";
        if (getArguments() != null) {
          sleepId = getArguments().getString("SLEEP_ID");
        }
        String awakeningsText = awakeningsInput.getText() != null ? awakeningsInput.getText().toString() : "";
        // The order is save, track, sync, then the async transformer. The exit path runs only on
        // completion; an error dismisses the progress and the screen stays open.
        saveSubscription = new SaveSleepTask(sleepId, asleepSeconds, awakeSeconds, awakeningsText, sleepStart)
                .execute()
                .doOnNext(ob -> trackSaveClicked(ob))
                .flatMap(unitValue -> syncSleeps(unitValue))
                .compose(PaginatedRequests.asyncTransformer())
                .doOnSubscribe(this::onSaveStarted)
                .doOnComplete(this::onSaveFinished)
                .subscribe(
                        SleepEntryFragment::onSaveSuccess,
                        ex -> {
                          // Clearing the field reopens the guard at the top of saveSleep so the
                          // user can retry.
                          saveSubscription = null;
                          DialogHelper.getInstance().dismissProgress();
                          Logger2.logException((ex));
                          ErrorUtils.showOfflineIfNeeded(rootView);
                        }
                );
      }
    }
  }

  /**
   * The hours are captured once here, so later pickers still open at the first start and end hours
   * even after the times change.
   */
  private void setupTimeViews() {
    Calendar calendar = Calendar.getInstance();

    calendar.setTime(sleepStart);
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    startTimeView.setOnClickListener((View v) -> onStartClick(hour, v));

    calendar.setTime(sleepEnd);
    int endHour = calendar.get(Calendar.HOUR_OF_DAY);
    endTimeView.setOnClickListener((View v) -> onEndClick(endHour, v));
  }

  /**
   * A stored record sets the start from its UTC time and the end from start plus the bed seconds;
   * with no bed value the end equals the start. Example: bed 28800, asleep 25200: both duration
   * views show 28800, because updateTimeDisplay passes asleep on only when bed is -1.
   */
  private void loadSleepData() {
    if (getArguments() != null) {
      final String sleepId = getArguments().getString("SLEEP_ID");
      if (sleepId != null) {
        DBSleep sleep = SleepUtils.getSleepById(sleepId);
        if (sleep != null) {
          Date sleepStart = DateUtils2.parseUtcDate(sleep.getTime());
          int bed = CommonUtils.intOrDefault(sleep.getBed(), -1);
          int asleep = CommonUtils.intOrDefault(sleep.getAsleep(), -1);
          int awake = CommonUtils.intOrDefault(sleep.getAwoken(), -1);

          Calendar endDate = Calendar.getInstance();
          endDate.setTime(sleepStart);
          if (bed != -1) {
            endDate.add(Calendar.SECOND, bed);
          }

          this.sleepStart = sleepStart;
          this.sleepEnd = endDate.getTime();

          updateTimeDisplay(bed != -1 ? (int) ((sleepEnd.getTime() - this.sleepStart.getTime()) / 1000) : -1, asleep);

          if (awake != -1) {
            // The awakenings field is filled only when the record has a value; otherwise it stays
            // empty and hasEmptyFields blocks saving.
            awakeningsInput.setText(String.valueOf(awake));
          }
        } else {
          // Falls through to the default window below.
          Logger2.logInfo("Cannot load sleep from database!");
        }
      }
    }

    // Reached with no arguments, no id, or no stored record: an eight-hour window ending at the
    // current minute, so both views show 28800 s.
    if (sleepEnd == null || sleepStart == null) {
      sleepEnd = DateUtils2.truncateToMinute();
      sleepStart = DateUtils2.minusHours(sleepEnd, 8);
      int seconds = (int) ((sleepEnd.getTime() - sleepStart.getTime()) / 1000);

      updateTimeDisplay(seconds, seconds);
    }
  }

  /**
   * Both dates use the same pattern resource; the durations are handled by the two view updaters,
   * which skip -1.
   */
  private void updateTimeDisplay(int bed, int asleep) {
    String startTime = DateUtils2.formatDateWithPattern(getString(Strings.bed_to_asleep_time_pattern), sleepStart);
    String endTime = DateUtils2.formatDateWithPattern(getString(Strings.bed_to_asleep_time_pattern), sleepEnd);

    startTimeView.setText(startTime);
    endTimeView.setText(endTime);

    updateAsleepView(bed);
    updateAwakeView(bed == -1 ? asleep : bed);
  }

  /**
   * Besides onAwakeTimeSet, these updaters are the only writers of the saved duration fields;
   * passing -1 leaves the old field and text unchanged.
   */
  private void updateAwakeView(int awakeSeconds) {
    if (awakeView != null && awakeSeconds != -1) {
      this.awakeSeconds = awakeSeconds;
      awakeView.setText(DateUtils2.formatDurationShort(getContext(), awakeSeconds));
    }
  }

  private void updateAsleepView(int asleepSeconds) {
    if (asleepView != null && asleepSeconds != -1) {
      this.asleepSeconds = asleepSeconds;
      asleepView.setText(DateUtils2.formatDurationShort(getContext(), asleepSeconds));
    }
  }

  /**
   * The watcher limits the awakenings count to three characters and to ScreenSizeConfig's maximum
   * by dropping the last character. The setText call fires the watcher again on the shorter text,
   * which repeats until the text fits; e.g. with a maximum of 20, "25" becomes "2".
   */
  private void setupInputListeners() {
    awakeningsInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        String text = editable.toString();
        if (!TextUtils.isEmpty(text)) {
          boolean isOutOfRange = Integer.parseInt(text) > ScreenSizeConfig.getInstance().getMaxAwakenings();
          boolean isOfLengthBiggerThanThree = text.length() > 3;
          if (isOutOfRange || isOfLengthBiggerThanThree) {
            awakeningsInput.setText(text.substring(0, text.length() - 1));
            // The index equals the length of the shortened text, so the cursor ends after it.
            int selectionIndex = text.length() - 1;
            awakeningsInput.setSelection(selectionIndex);
          }
        }
      }
    });

    awakeningsInput.setOnEditorActionListener(
            (TextView textView, int i, KeyEvent keyEvent) -> onEditorAction(textView, i, keyEvent));

    awakeningsInput.setOnFocusChangeListener(
            (View v, boolean hasFocus) -> onAwakeningsFocusChanged(v, hasFocus));
  }

  /**
   * Splits seconds into the picker's hours and minutes: 27000 gives 7 h 30 min. A zero result,
   * which also comes from -1, opens at 0:05. Any open picker is dismissed first, so only one stays
   * showing.
   */
  private void showAwakeTimePicker(int asleepInSeconds) {
    int asleepHours = asleepInSeconds / 3600;
    int asleepMinutes = (asleepInSeconds % 3600) / 60;
    if (durationDialog != null && durationDialog.isShowing()) {
      durationDialog.dismiss();
    }
    durationDialog = ViewUtils.createTimePicker(getContext(), Styles.Theme_Dialog_WheelTimePicker, (timePicker, hour, minute) ->
            onAwakeTimeSet(timePicker, hour, minute), asleepHours, (asleepMinutes == 0 && asleepHours == 0) ? 5 : asleepMinutes, true);
    durationDialog.show();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    TrackerApplication.getInstance2().getAnalytics().trackScreen(ScreenEvent.TRACK_ADD_SLEEP_SCREEN_CREATED, null);
  }

  /**
   * After disposal neither onSaveFinished nor the error handler runs, so the progress dialog is
   * dismissed here.
   */
  @Override
  public void onDestroy() {
    if (saveSubscription != null && !saveSubscription.isDisposed()) {
      saveSubscription.dispose();
      DialogHelper.getInstance().dismissProgress();
    }
    super.onDestroy();
  }

  /**
   * The views are found before loadSleepData because updateTimeDisplay writes to them.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(Layouts.fragment_sleep, container, false);
    startTimeView = (TextView) rootView.findViewById(Ids.sleep_start_time);
    endTimeView = (TextView) rootView.findViewById(Ids.sleep_end_time);
    asleepView = (TextView) rootView.findViewById(Ids.asleep_duration);
    awakeView = (TextView) rootView.findViewById(Ids.awake_duration);
    awakeView.setOnClickListener((View v) -> onAwakeTimeClick(v));
    awakeningsInput = (EditText) rootView.findViewById(Ids.awakenings_input);
    loadSleepData();
    setupTimeViews();
    setupInputListeners();

    saveButton = rootView.findViewById(Ids.button_save);
    saveButton.setOnClickListener((View v) -> onSaveClick(v));

    View cancelButton = rootView.findViewById(Ids.button_cancel);
    cancelButton.setOnClickListener((View v) -> onCancelClick(v));

    return rootView;
  }
}
