/*
 * Lets the user enter a step count for a day picked from the last 29 days and saves it to the
 * server. onSave checks the count against the configured minimum and maximum. checkExistingWorkout
 * then queries for one manual background move on that day: if none comes back, or the first one is
 * automatic, uploadNewSteps posts a new move; otherwise updateExistingWorkout changes the one
 * found. Both write paths keep a local unsynced Workout when the call fails, and on success or
 * failure they hide the progress dialog and finish the activity. Each request rereads the date
 * from the text field using datePattern.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import analytics.events.UserActionEvent;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralnoto.tracker.legacy.model.beans.UploadWorkoutRequest;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserMovesResult;
import com.ralnoto.tracker.legacy.model.db.Workout;
import com.ralnoto.tracker.legacy.model.events.UpdateStepsEvent;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.network.service.MoveService;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import app.screens.ScreenSizeConfig;

import app.core.MiscResourceIds;
import core.R2;
import app.core.ResourceIds;
import app.core.ResourceIdsText;
import app.core.TrackerApplication;

import app.async.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.network3.ApiClient;

import io.reactivex.observers.DisposableObserver;

public class StepsManualEntryWrapFragment extends Fragment {

    @BindView(R2.id.et_manual_steps_date)
    EditText dateEditText;
    @BindView(R2.id.et_manual_steps)
    EditText stepsEditText;

    private Unbinder unbinder;
    /**
     * Holds every network subscription so onDestroyView can stop them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Seeded with today in onViewCreated and updated by dateSetListener, so the picker reopens on
     * the last chosen day; month is zero-based as in Calendar.
     */
    private int year;
    private int month;
    private int dayOfMonth;
    /**
     * Filled from a string resource in onCreateView. Both the text written into dateEditText and
     * the parse in each request use it, so display and parsing follow one format.
     */
    private String datePattern = "";

    private void showDatePicker() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), ResourceIdsText.DateDialogTheme, dateSetListener,
                year, month, dayOfMonth);
        datePickerDialog.show();
        // Limits the choice to a window from 29 days back up to the current time, matching the day
        // range the save flow works with.
        datePickerDialog.getDatePicker().setMinDate(DateUtils2.getMillisDaysAgo(29));
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
    }

    /**
     * Shows a non-cancelable dialog whose only button closes it; isStepsInRange uses it for
     * out-of-range counts.
     */
    private void showAlert(int title, int buttonTitle) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(getResources().getString(title)).setCancelable(false).setNegativeButton(getResources()
                .getString(buttonTitle),
                (dialog, id) -> cancelDialog(dialog, id));
        dialogBuilder.create().show();
    }

    private static void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Sends the new count for the existing move found by checkExistingWorkout, with start and end
     * time both taken from the chosen date.
     */
    private void updateExistingWorkout(UserMove existingWorkout, int steps) {
        UploadWorkoutRequest.Builder request = new UploadWorkoutRequest.Builder();
        Date date = null;
        try {
            // If the text can't be parsed, the exception is logged and date stays null for the
            // formatting below.
            date = DateUtils2.parseWithPattern(datePattern, String.valueOf(dateEditText.getText()));
        } catch (ParseException e) {
            Logger2.logException(e);
        }
        String formattedDate = DateUtils2.formatIsoAtTime(date, 12, 0, 0);
        request.steps(steps).time(formattedDate).endTime(formattedDate);
        Observable<UserMove> uploadMove = HealthDataService2.getInstance().updateWorkoutSteps2(existingWorkout,
                request.build());
        disposables.add(uploadMove.subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<UserMove>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onNext(UserMove movement) {
                        handleSaved(movement);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.logException(e);
                        // On failure the entry is kept locally as a valid, unsynced manual walking
                        // workout. onComplete is then called by hand, so the progress dialog still
                        // closes and the screen still finishes.
                        Workout workout = new Workout.Builder()
                                .steps(steps)
                                .time(formattedDate)
                                .endTime(formattedDate)
                                .acquisition("manual")
                                .activity("walking")
                                .type("background")
                                .valid(true)
                                .synced(false)
                                .source(AppUtils.getAppTitle())
                                .build();
                        workout.save();
                        ErrorUtils.showRetryableError(e, getView(), getString(ResourceIds.generic_error), null);
                        onComplete();
                    }

                    @Override
                    public void onComplete() {
                        DialogHelper.getInstance().hideProgress();
                        getActivity().finish();
                    }

                    // Records the save in analytics, confirms it with a toast and posts
                    // UpdateStepsEvent on the default EventBus for its subscribers.
                    private void handleSaved(UserMove movement) {
                        TrackerApplication.getInstance2().getAnalytics().trackEvent(UserActionEvent.TRACK_ADD_STEPS_SAVE_CLICKED,
                                null);
                        ToastUtils.showCenteredToast(getActivity(), getActivity()
                                .getString(ResourceIds.steps_saved));
                        EventBus.getDefault().post(new UpdateStepsEvent());
                    }
                }));
    }

    /**
     * Looks up the chosen day's manual background moves, limited to one result, to decide between
     * creating a move and updating one.
     */
    private void checkExistingWorkout(int steps) {
        Map<String, String> params = new HashMap<>();
        Date date = null;
        try {
            date = DateUtils2.parseWithPattern(datePattern, String.valueOf(dateEditText.getText()));
        } catch (ParseException e) {
            Logger2.logException(e);
        }
        // The from and before values bracket the whole chosen day.
        params.put("from", DateUtils2.formatDateStartOfDay(date));
        params.put("before", DateUtils2.formatDateEndOfDay(date));
        params.put("acquisitions", "manual");
        params.put("limit", String.valueOf(1));
        params.put("types", "background");
        Observable<UserMovesResult> callBack = HealthDataService2.getInstance().fetchFollowersCount(params);
        disposables.add(callBack.subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<UserMovesResult>() {

                    @Override
                    public void onStart() {
                        // The progress dialog opened here is closed by this observer's onError, or
                        // else by the onComplete of whichever write runs next.
                        DialogHelper.getInstance().showProgress(getActivity());
                    }

                    @Override
                    public void onNext(UserMovesResult result) {
                        handleResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.logException(e);
                        ErrorUtils.showRetryableError(e, getView(), getString(ResourceIds.generic_error), null);
                        DialogHelper.getInstance().hideProgress();
                    }

                    @Override
                    public void onComplete() {
                    }

                    private void handleResult(UserMovesResult result) {
                        // Example: an empty result, or one whose first move has acquisition
                        // "automatic", leads to a new upload. A first move with any other
                        // acquisition, such as "manual", is updated in place.
                        if (CommonUtils.isNullOrEmptyCollection(result.getData()) || ( CommonUtils.isNotEmptyCollection(result.getData()) && ("automatic"
                                .equals(result.getData().get(0).getAcquisition())))) {
                            uploadNewSteps(steps);
                        } else { //if containsData, perform steps update
                            updateExistingWorkout(result.getData().get(0), steps);
                        }
                    }
                })
        );
    }

    /**
     * Returns false and shows an alert when steps fall outside the limits from ScreenSizeConfig.
     * Both ends are inclusive, so a count equal to the minimum or the maximum passes.
     */
    private boolean isStepsInRange(int steps) {
        if (steps < ScreenSizeConfig.getInstance().getMinSteps()) {
            showAlert(ResourceIds.steps_below_minimum, ResourceIds.dialog_ok);
            return false;
        } else if (steps > ScreenSizeConfig.getInstance().getMaxSteps()) {
            showAlert(ResourceIds.steps_above_maximum, ResourceIds.dialog_ok);
            return false;
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        datePattern = getString(ResourceIds.date_pattern);
        return inflater.inflate(MiscResourceIds.fragment_manual_steps_entry, container, false);
    }

    @Override
    public void onDestroyView() {
        // Disposing the pending calls before unbinding keeps their callbacks from running after
        // the views are released.
        disposables.clear();
        disposables.dispose();
        CommonUtils.applyToValue(unbinder, Unbinder::unbind);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // Seeds the picker fields and the date text with today.
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH);
        dayOfMonth = now.get(Calendar.DAY_OF_MONTH);
        dateEditText.setText(DateUtils2.formatDateWithPattern(datePattern, new Date()));
    }

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            dayOfMonth = selectedDay;
            Calendar selectedDate = Calendar.getInstance();
            // Calendar.set takes the zero-based month that the picker passes, so no adjustment is
            // needed.
            selectedDate.set(year, month, dayOfMonth);
            dateEditText.setText(DateUtils2.formatDateWithPattern(datePattern, selectedDate.getTime()));
        }
    };

    @OnClick(R2.id.tv_cancel_times)
    public void onCancel(View view) {
        getActivity().finish();
    }

    @OnClick(R2.id.et_manual_steps_date)
    public void onOpenDateDialog(View view) {
        showDatePicker();
    }

    @OnClick(R2.id.et_manual_steps_value)
    public void onSave(View view) {
        String stepsString = stepsEditText.getText().toString();
        // Empty input becomes -1 and then goes through the same range check as a typed value.
        int steps = TextUtils.isEmpty(stepsString) ? -1 : CommonUtils.parseIntSafe(stepsString);
        if (isStepsInRange(steps)) {
            checkExistingWorkout(steps);
        }
    }

    /**
     * Creates a new manual background walking move for the chosen day, with the same start and end
     * time and a fixed originId.
     */
    public void uploadNewSteps(int steps) {
        UploadWorkoutRequest.Builder request = new UploadWorkoutRequest.Builder();
        Date date = null;
        try {
            date = DateUtils2.parseWithPattern(datePattern, String.valueOf(dateEditText.getText()));
        } catch (ParseException e) {
            Logger2.logException(e);
        }
        String formattedDate = DateUtils2.formatIsoAtTime(date, 12, 0, 0);
        request.steps(steps)
                .acquisition("manual")
                .activity("walking")
                .type("background")
                .time(formattedDate)
                .originId("examplehealth-steps-manual")
                .endTime(formattedDate);
        Observable<? extends UserMove> uploadMove = MoveService.getInstance().uploadWorkout2(request.build(), true);
        disposables.add(uploadMove.subscribeOn(ApiClient.createScheduler())
                .filter(UserMove::getValid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<UserMove>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onNext(UserMove movement) {
                        handleSaved(movement);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Same local fallback as in updateExistingWorkout: the count is saved as
                        // an unsynced Workout, and then the screen closes.
                        Logger2.logException(e);
                        Workout workout = new Workout.Builder()
                                .steps(steps)
                                .time(formattedDate)
                                .endTime(formattedDate)
                                .acquisition("manual")
                                .activity("walking")
                                .type("background")
                                .valid(true)
                                .synced(false)
                                .source(AppUtils.getAppTitle())
                                .build();
                        workout.save();
                        ErrorUtils.showRetryableError(e, getView(), getString(ResourceIds.generic_error), null);
                        onComplete();
                    }

                    @Override
                    public void onComplete() {
                        DialogHelper.getInstance().hideProgress();
                        getActivity().finish();
                    }

                    private void handleSaved(UserMove movement) {
                        TrackerApplication.getInstance2().getAnalytics().trackEvent(UserActionEvent.TRACK_ADD_STEPS_SAVE_CLICKED,
                                null);
                        ToastUtils.showCenteredToast(getActivity(), getActivity()
                                .getString(ResourceIds.steps_saved));
                        EventBus.getDefault().post(new UpdateStepsEvent());
                    }
                }));
    }
}
