/*
 * Collects a manually entered workout (activity type, start date and time, duration, distance,
 * elevation, heart rate, feeling, note, photos) and either creates a new workout or saves an edit
 * of an existing one. onSubmit picks the path: a new entry is checked by validateDate and stored
 * locally by createNewWorkout, which prepares the photos and then hands the upload to
 * WorkoutHelper, with WorkoutStatusReceiver reporting the result. An edit goes through
 * loadEditedWorkout and the chained requests in saveWorkout. Both paths build their data in
 * fillWorkoutFields from the string fields filled through the overridden setters, while the
 * integer date, start and duration fields feed validation and the time picker. Pending Rx work
 * lives in disposables, which onDestroy clears.
 */
package com.ralnoto.tracker.legacy.activities;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import analytics.events.ScreenEvent;
import analytics.events.UserActionEvent;

import app.R;
import app.core.TrackerApplication;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.fragments.ManualEntryTabsFragment;
import com.ralnoto.tracker.legacy.holders.GalleryItemHolder;
import com.ralnoto.tracker.legacy.model.CommentHolder;
import com.ralnoto.tracker.legacy.model.MeasureUnit;
import com.ralnoto.tracker.legacy.model.beans.Location;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.PostCommentRequest;
import com.ralnoto.tracker.legacy.model.beans.Sharing;
import com.ralnoto.tracker.legacy.model.beans.UploadWorkoutRequest;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserMovesResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.db.Workout;
import app.async.AndroidSchedulers;
import com.ralnoto.tracker.legacy.model.db.WorkoutMedia;
import com.ralnoto.tracker.legacy.model.events.CheckWorkoutImageDeletedEvent;
import com.ralnoto.tracker.legacy.model.events.OnActivityResultEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateWorkoutsEvent;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.network.service.MoveService;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.MeasureFormatter;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.PermissionUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import app.filter.profanity.CommentRepository;

import analytics.CacheManager;
import analytics.RequestType;

import ui.dialogs.SaveWorkoutDialogFragment;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import media.ImageSourceListener;

import app.network3.ApiClient;

import org.joda.time.DateTime;
import org.parceler.Parcels;

import app.factory.ParamFactory;

import app.scheduling.TaskScheduler;

import app.screens2.LegacyScreenC;

import app.workout.WorkoutHelper;
import app.workout.WorkoutUploader;

import io.reactivex.observers.DisposableObserver;

public class WorkoutManualEntryActivity extends LegacyScreenC implements ImageSourceListener
{
    /**
     * Holds the upload and fetch chains; onDestroy clears it, which disposes any chain still
     * running, and for createNewWorkout that fires its doOnDispose step.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Set by registerStatusReceiver and unregistered in onStop; it stays null until a new
     * workout's media step has terminated.
     */
    private BroadcastReceiver workoutStatusReceiver;

    /**
     * Assigned in createFragment; setActivityType, getFeeling, onLocationUriRemoved and the
     * permission callback dereference it, so they need it assigned first.
     */
    ManualEntryTabsFragment contentFragment;

    /**
     * String values as entered; fillWorkoutFields parses them and the instance-state methods save
     * and restore them.
     */
    private String activityType, dateText, duration, distance, ascent, descent, averageHeartRate;

    /**
     * Calendar-style numbers: month is zero-based as in Calendar.MONTH and hours run 0 to 23;
     * durationHours and durationMinutes change only through setDuration(int, int).
     */
    private int year, month, day, startHour, startMinute, durationHours, durationMinutes;

    /**
     * Reused by validateDate, which overwrites its date and time fields on each call; created in
     * onCreate with seconds cleared.
     */
    private Calendar startCalendar;

    private String userId, workoutId;

    /**
     * Last duration text formatted by setDuration(int, int), copied into the duration field by the
     * time picker callback.
     */
    private String dateTimeText;

    /**
     * Holds GalleryItemHolder entries, which buildGalleryUploads casts one by one.
     */
    private List galleryItems;

    /**
     * Image whose metadata supplied currentLocation; onLocationUriRemoved compares against it.
     */
    private Uri locationUri;

    private android.location.Location currentLocation;

    /**
     * Location bean sent with an edit: restored from the edit data, replaced by currentLocation
     * when one is set.
     */
    private Location location;

    private Bundle editData;

    /**
     * DataListener registrations added and removed through addListener and removeListener.
     */
    private Set listeners = new HashSet();

    /**
     * Runs when the duration picker closes: setDuration clamps the value and formats dateTimeText,
     * which is then shown. It updates only the integer fields and the text view, not the duration
     * string that getDuration returns.
     */
    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener()
    {
        @Override
        public void onTimeSet(TimePicker timePicker, int hours, int minutes)
        {
            setDuration(hours, minutes);
            ((EditText)findViewById(R.id.et_duration)).setText(dateTimeText);
        }
    };

    private static void cancelDialog(DialogInterface paramDialogInterface, int paramInt)
    {
        paramDialogInterface.cancel();
    }

    private static void cancelValidationDialog(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }

    /**
     * Posts the note as a comment keyed by the workout's local id and Workout.class; an empty note
     * posts nothing, the returned holder is discarded and errors are only logged.
     */
    private void attachComment(final Workout workout)
    {
        final String commentText = this.getNoteText();
        if(!TextUtils.isEmpty(commentText))
        {
            CommentRepository.createPostCommentObservable(
                    new PostCommentRequest.PostCommentRequestBuilder()
                    .time(DateUtils2.formatNow())
                    .text(commentText)
                    .build(), String.valueOf(workout.getId()), Workout.class)
                    .subscribe(commentHolder -> WorkoutManualEntryActivity.onCommentHolderReady((CommentHolder) commentHolder),
                    error -> Logger2.logException((Throwable) error));
        }
    }

    private static void onCommentHolderReady(CommentHolder commentHolder)
    {
    }

    /**
     * New-workout path. The workout is stored with synced = true, and registerStatusReceiver flips
     * it to false right before uploadPendingWorkouts. That flip happens only after all media
     * preparation has terminated, or at once when the screen is destroyed before that.
     */
    private void createNewWorkout()
    {

        UploadWorkoutRequest.Builder builder = new UploadWorkoutRequest.Builder();
        // Each new entry gets a freshly generated origin id.
        Workout.Builder workoutBuilder = new Workout.Builder().originId(WorkoutHelper.generateId());

        // Passing workoutBuilder makes fillWorkoutFields write every parsed field to the stored
        // workout as well as to the request.
        fillWorkoutFields(builder, workoutBuilder );

        // Coordinates come only from a photo's location set through setLocation; without one the
        // workout carries no location.
        if(this.currentLocation != null)
        {
            workoutBuilder.locationLat(this.currentLocation.getLatitude()).locationLng(this.currentLocation.getLongitude());
        }

        Workout workout = workoutBuilder.build();

        // Stored here so the media preparation, the status receiver and the comment all work with
        // a saved workout.
        workout.setSynced(true).saveWithoutNotifyingContentResolver();

        // Empty when no gallery item qualifies, so the chain below terminates at once and goes
        // straight to registerStatusReceiver.
        Observable mediaUploads = buildGalleryUploads(workout);

        // doAfterTerminate runs after completion or error, so a failed medium still leads to the
        // upload; it does not run on disposal, which is why doOnDispose calls startUpload alone,
        // without the receiver or the comment. The progress dialog shown on subscribe is later
        // dismissed by WorkoutStatusReceiver.
        disposables.add(mediaUploads.compose(PaginatedRequests.asyncTransformer())
                .doOnSubscribe(disposable -> WorkoutManualEntryActivity.this.showUploadProgress((io.reactivex.disposables.Disposable) disposable))
                .doAfterTerminate(() -> registerStatusReceiver(workout))
                .doOnDispose(() -> startUpload(workout))
                .subscribe(medium -> WorkoutManualEntryActivity.onMediaSaved((WorkoutMedia) medium),
                        error -> Logger2.logException((Throwable)error)));

    }

    private static void onMediaSaved(WorkoutMedia medium)
    {
    }

    /**
     * Runs once the media step has terminated: posts the note, registers the status receiver, then
     * starts the upload.
     */
    private void registerStatusReceiver(Workout workout)
    {
        this.attachComment(workout);
        // The receiver is registered before startUpload so it is already listening when any status
        // broadcast for this upload is sent.
        workoutStatusReceiver = new WorkoutStatusReceiver(this, workout);

        // Only local broadcasts with this action reach it; onReceive also filters on the workout
        // id.
        LocalBroadcastManager.getInstance(TrackerApplication.getInstance2())
                .registerReceiver(workoutStatusReceiver, new IntentFilter("WORKOUT_REQUEST_STATUS_INTENT_FILTER"));

        startUpload(workout);
    }

    /** Marks the stored workout unsynced and starts the upload of pending workouts. */
    private static void startUpload(Workout workout)
    {
        // The flag flip comes before the upload call so this workout is unsynced when
        // uploadPendingWorkouts runs.
        workout.setSynced(false).saveWithoutNotifyingContentResolver();
        WorkoutHelper.uploadPendingWorkouts();
    }

    /**
     * Edit path: builds a request carrying the server id and origin id from the edit data, then
     * uploads it through saveWorkout, first fetching and storing the workout when no local copy
     * exists.
     */
    private void loadEditedWorkout()
    {
        WorkoutDetailsActivity.WorkoutIntentData workoutIntentData =
                (WorkoutDetailsActivity.WorkoutIntentData) editData.getParcelable("EDIT_DATA_KEY");

        workoutId = workoutIntentData.workoutId;

        String selfLink = workoutIntentData.selfLink;

        UploadWorkoutRequest.Builder builder = new UploadWorkoutRequest.Builder();

        // Local lookup by server id; null means the workout has to be fetched before saving.
        final Workout workout = WorkoutHelper.findByServerId(workoutId);

        // A null workout builder fills only the request; the local row is updated later from the
        // server response in applyMoveResult.
        fillWorkoutFields(builder, null);
        builder.id(workoutId);
        builder.originId(workoutIntentData.originId);
        // Sharing settings travel as a Parceler-wrapped extra and are passed on to the request.
        builder.sharing((Sharing) Parcels.unwrap(getIntent().getParcelableExtra("WORKOUT_SHARING_KEY")));

        // With no photo location the request carries the location restored from the edit data.
        if(this.currentLocation == null)
        {
            // keep this.location as restored from the edit data
        }
        else
        {
            this.location = new Location();
            this.location.setLat(this.currentLocation.getLatitude());
            this.location.setLng(this.currentLocation.getLongitude());
        }

        builder.location(this.location);

        if(workout != null)
        {
            saveWorkout(workout, selfLink, builder, trackingState);
        }
        else
        {
            // Fetched on the API scheduler and observed on the main thread, since the observer
            // shows dialogs and saves.
            io.reactivex.disposables.Disposable d = (io.reactivex.disposables.Disposable) MoveService.getInstance().fetchWorkoutDetails(this, workoutId)
                    .subscribeOn(ApiClient.createScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver()
                    {
                        @Override
                        public void onStart()
                        {
                            // DisposableObserver calls onStart when subscribed, so the progress
                            // dialog shows before the fetch runs.
                            DialogHelper.getInstance().showProgressIfNeeded(WorkoutManualEntryActivity.this);
                        }

                        void handleMovesResult(UserMovesResult userMovesResult)
                        {
                            // A null result or an empty data list ends here without saving;
                            // onComplete still dismisses the progress dialog.
                            if((userMovesResult == null) || (!CommonUtils.isNotEmptyCollection(userMovesResult.getData())))
                            {
                                return;
                            }

                            // Only the first move of the result is used; it is stored unsynced
                            // before saveWorkout takes over.
                            Workout workout1 = WorkoutHelper.toWorkout((UserMove) userMovesResult.getData().get(0));
                            workout1.setSynced(false).saveWithoutNotifyingContentResolver();

                            saveWorkout(workout1, selfLink, builder, trackingState);
                        }

                        @Override
                        public void onNext(Object obj)
                        {
                            handleMovesResult((UserMovesResult)obj);
                        }

                        @Override
                        public void onError(Throwable error)
                        {
                            // On failure the error goes to ErrorUtils with the fragment's view,
                            // and nothing is saved.
                            DialogHelper.getInstance().dismissProgress();
                            ErrorUtils.handleGenericError(error, WorkoutManualEntryActivity.this.contentFragment.getView(), null);
                        }

                        @Override
                        public void onComplete()
                        {
                            DialogHelper.getInstance().dismissProgress();
                        }
                    });

            // Added so onDestroy disposes a fetch still in flight.
            disposables.add(d);
        }
    }

    /**
     * Whatever medium arrives, the result is the current user's profile request, which the next
     * step in saveWorkout uses for userId.
     */
    private static ObservableSource createMediaUpload(WorkoutMedia workoutMedia)
    {
        return HealthDataService2.getInstance().fetchCurrentUserProfile();
    }

    /**
     * Records the profile id for the details screen opened in saveWorkout, then sends the edited
     * request to selfLink.
     */
    private ObservableSource uploadWorkout(String selfLink,
                                                     UploadWorkoutRequest.Builder builder,
                                                     UserProfileResult profile)
    {
        userId = profile.getId();
        return MoveService.getInstance().uploadWorkoutToRoot(selfLink, builder.build());
    }

    /**
     * Copies the server's move onto the local workout and keeps its id in workoutId for the
     * details screen. On this path the note is posted through the move's links, unlike
     * attachComment on the new-workout path.
     */
    private UserMove applyMoveResult(Workout workout, UserMove move)
    {
        WorkoutHelper.applyMove(move, workout);
        workoutId = move.getId();
        final String commentText = getNoteText();
        if(!TextUtils.isEmpty(commentText))
        {
            CommentRepository.postComment(move.getLinks(), commentText, DateUtils2.formatNow());
        }
        // Sticky, so subscribers that register later still receive that workouts changed.
        de.greenrobot.event.EventBus.getDefault().postSticky(new UpdateWorkoutsEvent());
        return move;
    }

    /**
     * The move only triggers this step; the result is the media upload for the local workout, so
     * media goes up after the workout request succeeds.
     */
    private static ObservableSource createWorkoutUpload(Workout workout, UserMove move)
    {
        return WorkoutUploader.uploadWorkoutMedia(workout);
    }

    /**
     * Subscription hook for saveWorkout that asks DialogHelper for the progress dialog.
     */
    private void showSyncProgress(io.reactivex.disposables.Disposable disposable)
    {
        DialogHelper.getInstance().showProgressIfNeeded(this);
    }

    /**
     * Subscription hook for createNewWorkout that asks DialogHelper for the progress dialog.
     */
    private void showUploadProgress(io.reactivex.disposables.Disposable disposable)
    {
        DialogHelper.getInstance().showProgressIfNeeded(this);
    }

    /**
     * Unregisters from the same application-wide LocalBroadcastManager used for registration.
     */
    private static void unregisterStatusReceiver(BroadcastReceiver receiver)
    {
        LocalBroadcastManager.getInstance(TrackerApplication.getInstance2()).
                unregisterReceiver(receiver);
    }

    /**
     * Failure handler shared by saveWorkout and WorkoutStatusReceiver. An inconsistent-workout
     * error only shows a toast and leaves the screen open; any other failure keeps the workout as
     * unsynced and finishes the screen.
     */
    final void showSaveResult(Workout workout, boolean isError)
    {
        try
        {
            DialogHelper.getInstance().dismissProgress();

            if(isError)
            {
                ToastUtils.showCenteredToast(this, getString(R.string.toast_workout_inconsistent));
            }
            else
            {
                ToastUtils.showCenteredToast(this, getString(R.string.toast_workout_not_saved));
                saveAsUnsynced(workout);
            }
        }
        catch(Throwable t)
        {
            // Any exception from the dialog, toast or save is logged here rather than thrown back
            // into the Rx or broadcast callback.
            Logger2.logException(t);
        }
    }

    /**
     * Turns the date and duration strings back into the integer fields. If the date fails to
     * parse, the calendar keeps the current moment and that is applied instead; a failed duration
     * parse leaves the duration fields unchanged.
     */
    private void restoreDateTime(String dateStr, String durationStr)
    {
        if(!TextUtils.isEmpty(dateStr))
        {
            Calendar cal = Calendar.getInstance();
            try
            {
                cal.setTime(DateUtils2
                        .parseWithPattern(getString(R.string.workout_date_format), dateStr));
            }
            catch(ParseException pe)
            {
                Logger2.logException(pe);
            }
            // setDate(int, int, int) refuses the value when DateUtils2.isDateInPast reports true,
            // leaving the old fields in place; the start time is set either way.
            setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
            setStartTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
        }

        if(!TextUtils.isEmpty(durationStr))
        {
            Calendar cal = Calendar.getInstance();
            try
            {
                // The duration text is read as a time of day, so its hour and minute fields are
                // the duration; setDuration then clamps them as usual.
                cal.setTime(DateUtils2.parseWithPattern(getString(R.string.duration_display_format),
                        durationStr));
                setDuration(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
            }
            catch(ParseException pe)
            {
                Logger2.logException(pe);
            }
        }
    }

    /**
     * Parses the string fields and writes them to the request, and to workoutBuilder when it is
     * not null. Empty optional fields are written as explicit nulls on both builders.
     */
    private void fillWorkoutFields(UploadWorkoutRequest.Builder builder,
                                   Workout.Builder workoutBuilder)
    {
            // The duration format is parsed in UTC so the Date's epoch milliseconds equal the
            // elapsed time: a value of 1 h 30 min gives 5,400,000 ms, hence 5400 s.
            DateFormat simpleDateFormat = DateUtils2
                    .createDateFormat(getString(R.string.duration_display_format));
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date date = null;
            Date duration = null;

            int durationInSeconds = 0;

            // Both parses share one try: if the date fails, the duration is not parsed either, so
            // the duration stays 0 and no end time is written.
            try
            {
                date = DateUtils2.parseWithPattern(getString(R.string.workout_date_format),
                        this.getDate());
                duration = simpleDateFormat.parse(this.getDuration());
            }
            catch(ParseException pe)
            {
                Logger2.logException(pe);
            }

            if(duration != null)
            {
                durationInSeconds = (int)TimeUnit.MILLISECONDS.toSeconds(duration.getTime());
            }

            String dateStr = DateUtils2.toIsoUtcString(date);


            String activityType = this.getActivityType();
            try
            {
                // With no activity type chosen the repository's current activity is used; if there
                // are none the exception is logged and the type stays null.
                if(activityType == null)
                {
                    activityType = DataRepository.getCurrentActivity().getKey();
                }
            }
            catch(DataRepository.NoActivitiesException noex)
            {
                Logger2.logException(noex);
            }

            String feeling = this.getFeeling();

            // Both builders get the same fixed acquisition and type, the app title as source, and
            // a null feeling when none is selected.
            builder.acquisition("manual").type("workout").activity(activityType).time
                    (dateStr).duration(durationInSeconds).source(AppUtils.getAppTitle()).feeling
            (TextUtils.isEmpty(feeling) ? null : feeling);

            if(workoutBuilder != null)
            {
                // The stored workout is built unsynced and valid; createNewWorkout sets the synced
                // flag itself when it saves.
                workoutBuilder.acquisition("manual").type("workout").activity(activityType).time
                        (dateStr)
                        .duration((double) durationInSeconds)
                        .synced(false)
                        .valid(true)
                        .source(AppUtils.getAppTitle())
                        .feeling(TextUtils.isEmpty(feeling) ? null : feeling);
            }

            // End time is start plus duration: a start at 10:00 with 5400 s of duration ends at
            // 11:30, written as ISO UTC text.
            if((date != null) && (duration != null))
            {
                String endTime =
                        DateUtils2.toIsoUtcString(new Date(date.getTime() + duration.getTime()));

                if(!TextUtils.isEmpty(endTime))
                {
                    builder.endTime(endTime);

                    if(workoutBuilder != null)
                    {
                        workoutBuilder.endTime(endTime);
                    }
                }
            }


            String heartRateStr = this.getAverageHeartRate();

            if(!TextUtils.isEmpty(heartRateStr))
            {
                Integer heartRate = CommonUtils.parseIntSafe(heartRateStr);

                // A parsed value of 0 sets nothing on either builder, so the heart rate is neither
                // written nor cleared; only an empty field writes null.
                if(heartRate != 0)
                {
                    builder.heartRate(heartRate);

                    if(workoutBuilder != null)
                    {
                        workoutBuilder.averageHeartRate(heartRate);
                    }
                }
            }
            else
            {
                builder.heartRate(null);

                if(workoutBuilder != null)
                {
                    workoutBuilder.averageHeartRate(null);
                }
            }

            String ascentStr = this.getAscent();

            if(!TextUtils.isEmpty(ascentStr))
            {
                double ascent = UnitConverter.elevationToMeters(CommonUtils.parseDoubleSafe(ascentStr));
                builder.ascent(ascent);

                if(workoutBuilder != null)
                {
                    workoutBuilder.ascent(ascent);
                }
            }
            else
            {
                builder.ascent(null);

                if(workoutBuilder != null)
                {
                    workoutBuilder.ascent(null);
                }
            }

            String descentStr = this.getDescent();

            if(!TextUtils.isEmpty(descentStr))
            {
                double descent = UnitConverter.elevationToMeters(CommonUtils.parseDoubleSafe(descentStr));
                builder.descent(descent);

                if(workoutBuilder != null)
                {
                    workoutBuilder.descent(descent);
                }
            }
            else
            {
                builder.descent(null);

                if(workoutBuilder != null)
                {
                    workoutBuilder.descent(null);
                }
            }

            String distanceStr = this.getDistance();

            if(!TextUtils.isEmpty(distanceStr))
            {
                // Distance goes through toMeters, while ascent and descent go through
                // elevationToMeters.
                double distance = UnitConverter.toMeters(CommonUtils.parseDoubleSafe(distanceStr));
                builder.distance(distance);

                if(workoutBuilder != null)
                {
                    workoutBuilder.distance(distance);
                }
            }
            else
            {
                builder.distance(null);

                if(workoutBuilder != null)
                {
                    workoutBuilder.distance(null);
                }
            }
    }

    /**
     * Upload chain: media, then profile, then workout upload, then apply the move, then media
     * upload. defaultIfEmpty makes the chain run once with no gallery items. With several media,
     * the steps after it run once, after the last medium.
     */
    private void saveWorkout(Workout workout,
                             String selfLink,
                             UploadWorkoutRequest.Builder builder,
                             TrackingState trackingState)
    {
        // takeLast(1) after defaultIfEmpty lets exactly one item reach the profile step: the
        // placeholder WorkoutMedia when there are no gallery items, otherwise the last prepared
        // medium. A media error still ends the chain in onError before the workout request is
        // sent.
        disposables.add((io.reactivex.disposables.Disposable) buildGalleryUploads(workout).defaultIfEmpty(new WorkoutMedia()).takeLast(1).flatMap(t ->
                WorkoutManualEntryActivity.createMediaUpload((WorkoutMedia) t))
                .flatMap(profile -> this.uploadWorkout(selfLink, builder, (UserProfileResult)profile))
                .map(move -> applyMoveResult(workout, (UserMove) move))
                .flatMap(move -> createWorkoutUpload(workout, (UserMove) move))
                .compose(PaginatedRequests.asyncTransformer())
                .doOnSubscribe(disposable -> showSyncProgress((io.reactivex.disposables.Disposable)disposable))
                .subscribeWith(new DisposableObserver()
                {
                    @Override
                    public void onComplete()
                    {
                        workout.setSynced(true).save();
                        DialogHelper.getInstance().dismissProgress();
                        ToastUtils.showCenteredToast(WorkoutManualEntryActivity.this,
                                getString(R.string.toast_workout_synched));

                        // Opens the details for the server id from applyMoveResult and the user id
                        // from uploadWorkout, under request code 21630, which onActivityResult
                        // watches.
                        Intent startDetailIntent =
                                WorkoutDetailsActivity.createDetailsIntent(Boolean.FALSE,
                                WorkoutManualEntryActivity.this, workoutId, userId, false);

                        TrackingState startState = (TrackingState) Parcels.unwrap(
                                startDetailIntent.getParcelableExtra("tracking state"));

                        // Carries the activity name from this screen's tracking state into the
                        // details screen's tracking state.
                        startState.getParams().putString("activityName",
                                trackingState.getParams().getString("activityName"));

                        startActivityForResult(startDetailIntent, 21630);
                        // Workout lists, dashboard, posts and recent workouts are expired and the
                        // full points cache is marked dirty after the save.
                        CacheManager.INSTANCE.expireAll(RequestType.GET_WORKOUTS,
                                RequestType.GET_WORKOUT_DASHBOARD,
                                RequestType.GET_USER_POSTS, RequestType.GET_RECENT_WORKOUTS);
                        CacheManager.INSTANCE.markAllDirty(RequestType.GET_FULL_POINTS);
                        de.greenrobot.event.EventBus.getDefault().postSticky(new UpdateWorkoutsEvent());
                        de.greenrobot.event.EventBus.getDefault().postSticky(new CheckWorkoutImageDeletedEvent());

                        // A summaries sync is scheduled before this screen finishes.
                        TaskScheduler.schedule(WorkoutManualEntryActivity.this,
                                ParamFactory.create("SYNC_SUMMARIES"));
                        WorkoutManualEntryActivity.this.finish();
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        Logger2.logException(e);
                        // ErrorUtils.isInvalidEnergy decides which branch of showSaveResult runs.
                        showSaveResult(workout, ErrorUtils.isInvalidEnergy(e));
                    }

                    @Override
                    public void onNext(Object t)
                    {
                        // Items reaching onNext come from the media upload and are cast to Medium;
                        // they change no state.
                        handleMedium((Medium)t);
                    }

                    public void handleMedium(Medium medium)
                    {
                        // no-op
                    }
        }));
    }

    /**
     * Marks the workout for a later upload and leaves the screen.
     */
    private void saveAsUnsynced(Workout workout)
    {
        workout.setSynced(false).save();
        finish();
    }

    /**
     * Keeps the previous date and shows a toast when DateUtils2.isDateInPast reports true.
     */
    private void setDate(int year, int month, int day)
    {
        if(DateUtils2.isDateInPast(year, month, day))
        {
            Toast.makeText(this, this.getResources().getString(R.string.yearHistoryError), Toast.LENGTH_SHORT).show();
            return;
        }
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * Clamps the chosen duration: 0:00 becomes 0:01, and anything from 17 hours up becomes exactly
     * 17:00, with a toast when minutes were dropped. So 18:30 gives 17:00 with the toast, and
     * 17:00 gives 17:00 without it.
     */
    private void setDuration(int hours, int minutes)
    {
        this.durationHours = hours;
        this.durationMinutes = minutes;

        if(hours == 0 && minutes == 0)
        {
            minutes = 1;
            this.durationMinutes = minutes;
        }

        if(hours >= 17)
        {
            hours = 17;
            this.durationHours = hours;
            if(minutes > 0)
            {
                ToastUtils.makeToast(this, getString(R.string.my_model_Models_Dashboard_duration));
            }
            this.durationMinutes = 0;
        }
        Calendar cal = Calendar.getInstance();
        // Setting the duration as the hour and minute of the chosen day lets the display format
        // render it as a time of day.
        cal.set(this.year, this.month, this.day, this.durationHours, this.durationMinutes);
        this.dateTimeText = DateUtils2
                .formatDateWithPattern(getString(R.string.duration_display_format), cal.getTime());
    }

    /**
     * Stores the start hour and minute only; the date fields are set separately by setDate(int,
     * int, int).
     */
    private void setStartTime(int hour, int minute)
    {
        this.startHour = hour;
        this.startMinute = minute;
        Calendar cal = Calendar.getInstance();
        cal.set(this.year, this.month, this.day, this.startHour, this.startMinute);
    }

    /**
     * Fills the form from the edit bundle: each value is copied only when present, and the numeric
     * ones are converted to display units and formatted without trailing zeros. Gallery items come
     * from a separate key of the same bundle.
     */
    private void restoreEditData(Bundle state)
    {
        String activityType, date, duration, averageHeartRate;
        Double ascent, descent, distance;
        Location location;
        WorkoutDetailsActivity.WorkoutIntentData intentData =
                (WorkoutDetailsActivity.WorkoutIntentData) state.getParcelable("EDIT_DATA_KEY");
        if(intentData != null)
        {
            activityType = intentData.activityType;
            if(!CommonUtils.isNullOrEmptyText(activityType))
            {
                setActivityType(activityType);
            }

            date = intentData.date;
            if(!CommonUtils.isNullOrEmptyText(date))
            {
                // setDate(String) stores the text only; restoreDateTime at the end turns it into
                // the integer fields.
                setDate(date);
            }

            duration = intentData.duration;
            if(!CommonUtils.isNullOrEmptyText(duration))
            {
                setDuration(duration);
            }

            descent = intentData.descent;
            if(descent != null)
            {
                setDescent(MeasureFormatter.stripTrailingZeros(String.valueOf(UnitConverter
                        .convertForDisplay(descent, MeasureUnit.DESCENT))));
            }

            ascent = intentData.ascent;
            if(ascent != null)
            {
                setAscent(MeasureFormatter.stripTrailingZeros(String.valueOf(UnitConverter
                         .convertForDisplay(ascent, MeasureUnit.ASCENT))));
            }

            distance = intentData.distance;
            if(distance != null)
            {
                setDistance
                     (MeasureFormatter.stripTrailingZeros(String
                              .valueOf(UnitConverter
                                               .convertForDisplay(distance, MeasureUnit.DISTANCE))));
            }

            averageHeartRate = intentData.averageHeartRate;
            if(!CommonUtils.isNullOrEmptyText(averageHeartRate))
            {
                setAverageHeartRate(averageHeartRate);
            }

            location = intentData.location;
            if(location != null)
            {
                // Kept for loadEditedWorkout, which sends it unless a photo location replaces it.
                this.location = location;
            }

            restoreDateTime(intentData.date, intentData.duration);
        }

        ArrayList galleryItems = state.getParcelableArrayList("GALLERY_ITEMS_KEY");

        if(galleryItems != null)
        {
            this.galleryItems = galleryItems;
        }
    }


    /**
     * Turns each gallery item into a media preparation for the workout and merges them, delaying
     * any error until all have finished. An item is used only if it has no mime type and a
     * non-null URI whose text is not empty; with none, the merged stream completes at once.
     */
    private Observable buildGalleryUploads(Workout workout)
    {
        String imgPath;
        List mediaUploads = new ArrayList();

        if(galleryItems != null)
        {
            for(Object item : galleryItems)
            {
                GalleryItemHolder holder = (GalleryItemHolder) item;
                String mimeType = holder.getMimeType();

                // items with a mime type are skipped
                if(!CommonUtils.isNullOrEmptyText(mimeType))
                {
                    continue;
                }

                Uri uri = holder.getUri();

                if(uri != null)
                {
                    imgPath = uri.toString();

                    if(!TextUtils.isEmpty(imgPath))
                    {
                        // The item's orientation is passed to prepareMedia along with the URI
                        // text.
                        mediaUploads.add(WorkoutHelper.prepareMedia(workout, imgPath, holder.getOrientation()).toObservable());
                    }
                }
            }
        }

        return Observable.mergeDelayError(mediaUploads);
    }

    /**
     * Current time with seconds and milliseconds cleared, so comparisons work at minute
     * resolution.
     */
    private Calendar getCalendarWithoutSeconds()
    {
        Calendar cal = Calendar.getInstance();
        cal.clear(Calendar.SECOND);
        cal.clear(Calendar.MILLISECOND);
        return cal;
    }

    /**
     * Writes the chosen start into startCalendar and checks it; on failure shows a dialog and
     * returns false. Type 1 also rejects a zero duration, types 1 and 2 require the start after
     * the bound below, and any other type passes.
     */
    protected boolean validateDate(int validationType)
    {
        int year = getYear();
        int month = getMonth();
        // getStartMinuteField returns the day field, used here as the day of month.
        int day = getStartMinuteField();
        int hour = this.getStartHour();
        int minute = this.getStartMinute();

        startCalendar.set(Calendar.YEAR, year);
        startCalendar.set(Calendar.MONTH, month);
        startCalendar.set(Calendar.DAY_OF_MONTH, day);
        startCalendar.set(Calendar.HOUR_OF_DAY, hour);
        startCalendar.set(Calendar.MINUTE, minute);

        int durationHours = this.getDurationHours();
        int durationMinutes = this.getDurationMinutes();
        boolean isValid;

        if(validationType == 1)
        {
            // Since setDuration(int, int) turns 0:00 into 0:01, this fires only while no duration
            // has been set through it.
            if(durationHours == 0 && durationMinutes == 0)
            {
                DialogHelper.getInstance()
                        .showFullDialog(this, getString(R.string.manual_entry_fields_valid_error),
                                "", (dialog, which) -> WorkoutManualEntryActivity.cancelDialog(dialog, which), null, R.string.ok_caps, 0, false);
                return false;
            }
        }

        // the start has to lie after the end of the day 30 days ago
        Calendar previousMonthCal = getCalendarWithoutSeconds();
        // Example: at 10:00 on day 31 of a month the bound is day 1 at 23:59:59, so a start on day
        // 1 at 23:00 fails and one on day 2 at 00:00 passes.
        previousMonthCal.add(Calendar.DAY_OF_MONTH, -30);
        previousMonthCal.set(Calendar.HOUR_OF_DAY, 23);
        previousMonthCal.set(Calendar.MINUTE, 59);
        previousMonthCal.set(Calendar.SECOND, 59);

        Calendar endCalendar = getCalendarWithoutSeconds();
        endCalendar.setTimeInMillis(this.startCalendar.getTimeInMillis());
        endCalendar.add(Calendar.HOUR_OF_DAY, durationHours);
        endCalendar.add(Calendar.MINUTE, durationMinutes);


        // Types 1 and 2 run the same comparison; type 1 also catches and logs any exception and
        // counts it as invalid.
        if(validationType == 1)
        {
            try
            {
                isValid = previousMonthCal.before(startCalendar);
            }
            catch(Exception e)
            {
                Logger2.logException(e);
                isValid = false;
            }
        }
        else if(validationType == 2)
        {
            isValid = previousMonthCal.before(startCalendar);
        }
        else
        {
            isValid = true;
        }

        if(!isValid)
        {
            DialogHelper.getInstance()
                    .showFullDialog(this, getString(R.string.manual_entry_invalid_date), "",
                            (dialog, which) -> WorkoutManualEntryActivity.cancelValidationDialog(dialog, which), null,
                            R.string.ok_caps, 0, false);
            return false;
        }
        return true;
    }

    @Override
    public void setAverageHeartRate(String heartRate)
    {
        this.averageHeartRate = heartRate;
    }

    @Override
    public String getDescent()
    {
        return descent;
    }

    @Override
    public void setDate(String date)
    {
        this.dateText = date;
    }

    /**
     * Edits skip validateDate and go straight to loadEditedWorkout; a new entry is created only
     * when validateDate(1) passes.
     */
    @Override
    public void onSubmit(TrackingState trackingState)
    {
        if(isEditing())
        {
            loadEditedWorkout();
        }
        else
        {
            boolean isValid = validateDate(1);
            if(isValid)
            {
                createNewWorkout();
            }
        }
    }

    /**
     * True only when the intent carried edit data whose editing flag is set.
     */
    @Override
    public boolean isEditing()
    {
        if(editData != null)
        {
            WorkoutDetailsActivity.WorkoutIntentData workoutIntentData =
                    (WorkoutDetailsActivity.WorkoutIntentData) editData.getParcelable("EDIT_DATA_KEY");
            return workoutIntentData.editing;
        }

        return false;
    }

    @Override
    public void setGalleryItems(List itemList)
    {
        galleryItems = itemList;
    }

    @Override
    public void setDuration(String duration)
    {
        this.duration = duration;
    }

    @Override
    public void setDistance(String distance)
    {
        this.distance = distance;
    }

    @Override
    public void setAscent(String ascent)
    {
        this.ascent = ascent;
    }


    @Override
    public String getAverageHeartRate()
    {
        return averageHeartRate;
    }

    /**
     * Records a photo's location and the image it came from; createNewWorkout and
     * loadEditedWorkout use this location.
     */
    @Override
    public void setLocation(android.location.Location location, Uri imageUri)
    {
        this.currentLocation = location;
        this.locationUri = imageUri;
    }

    @Override
    public List getGalleryItems()
    {
        return galleryItems;
    }

    @Override
    public String getAscent()
    {
        return ascent;
    }

    @Override
    public android.location.Location getLocation()
    {
        return currentLocation;
    }

    @Override
    public void removeListener(ImageSourceListener.DataListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * setDate(int, int, int) may refuse the date, while the start time is always stored.
     */
    @Override
    public void setDateTime(int year, int month, int day, int hour, int minute)
    {
        setDate(year, month, day);
        setStartTime(hour, minute);
    }

    @Override
    public String getActivityType()
    {
        return this.activityType;
    }

    /**
     * Also refreshes the fragment's sensor page, so contentFragment must already exist.
     */
    @Override
    public void setActivityType(String activityType)
    {
        this.activityType = activityType;
        this.contentFragment.refreshSensorPage();
    }

    @Override
    public String getDistance()
    {
        return distance;
    }

    /**
     * Note text that attachComment or applyMoveResult posts as the workout comment; getCommentText
     * reads a different view.
     */
    public String getNoteText()
    {
        return ((EditText)findViewById(R.id.manual_entry_note_input)).getText().toString();
    }

    /**
     * Clears the location only when the removed image is the one that supplied it.
     */
    @Override
    public void onLocationUriRemoved(Uri imageUri)
    {
        if(this.locationUri != null && this.locationUri.equals(imageUri))
        {
            this.currentLocation = null;
            this.locationUri = null;
            this.contentFragment.setManualEntryEditable(false);
        }
    }

    @Override
    public String getDate()
    {
        return dateText;
    }

    @Override
    public void setDescent(String descent)
    {
        this.descent = descent;
    }

    @Override
    public void addListener(ImageSourceListener.DataListener listener)
    {
        listeners.add(listener);
    }

    @Override
    protected int getTitleResId()
    {
        return R.string.title_manual_entry;
    }

    /**
     * Every result is reposted as a sticky event; an OK result from the details screen, request
     * 21630, also closes this one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        de.greenrobot.event.EventBus.getDefault().postSticky(new OnActivityResultEvent(data, requestCode, resultCode));

        if(resultCode == RESULT_OK)
        {
            if(requestCode == 21630)
            {
                finish();
            }
        }
    }

    /**
     * Applies the saved theme before super.onCreate, defaults the start to one hour ago, then
     * overrides the defaults with any edit data in the intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        BrandingHelper.getInstance(this);
        BrandingHelper.applySavedTheme(this);
        super.onCreate(savedInstanceState);

        // Default date/time for manual workouts
        Date startDate = new DateTime().minusHours(1).toDate();
        // The date text and the integer fields below come from the same instant, so they agree;
        // the integer fields are set directly, without the past-date check in setDate(int, int,
        // int).
        setDate(DateUtils2.formatDateWithPattern(getString(R.string.workout_date_format), startDate));

        setupToolbar10();

        Calendar cal = Calendar.getInstance();
        cal.setTime(startDate);
        this.year = cal.get(Calendar.YEAR);
        this.month = cal.get(Calendar.MONTH);
        this.day = cal.get(Calendar.DAY_OF_MONTH);
        this.startHour = cal.get(Calendar.HOUR_OF_DAY);
        this.startMinute = cal.get(Calendar.MINUTE);
        this.startCalendar = getCalendarWithoutSeconds();

        // A tracking state in the intent is reported as a navigation click; the screen creation is
        // tracked either way.
        TrackingState trackingState = (TrackingState) Parcels.unwrap(getIntent().getParcelableExtra("tracking state"));

        if(trackingState != null)
        {
            TrackerApplication.getInstance2().getAnalytics().trackAction
                                                                              (UserActionEvent
                                                                                       .TRACK_VIEW_NAVIGATION_ITEM_CLICKED,
                                                                              trackingState);
        }

        TrackerApplication.getInstance2().getAnalytics().trackScreen(ScreenEvent.CREATE_MANUAL_WORKOUT_SCREEN_CREATED,
                                                                     TrackingState
                .ofRootActivityName(getString(R.string.title_workout_screen)));


        if(getIntent() != null)
        {
            if(getIntent().hasExtra("EDIT_DATA_KEY"))
            {
                editData = getIntent().getBundleExtra("EDIT_DATA_KEY");
                this.restoreEditData(editData);
            }
        }
    }

    /**
     * Dialog id 3 is the duration picker, opened on the current duration or on 0:05 when none is
     * set; other ids give null.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog result = null;

        if(id == 3)
        {
            int theme = R.style.TimePickerDialogTheme;
            TimePickerDialog.OnTimeSetListener listener = timeSetListener;
            int hours = durationHours;
            int minutes = durationMinutes;

            if(minutes == 0 && hours == 0)
            {
                minutes = 5;
            }
            result = ViewUtils.createTimePicker(this, theme, listener, hours, minutes, true);
        }

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = true;

        switch(item.getItemId())
        {
            case android.R.id.home:
                // back arrow => up nav
                this.onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Clears a settings flag, records the camera denial and asks again through PermissionUtils;
     * the fragment gets the result only when requestCameraAccess returns true.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        TrackerApplication.getInstance2().getSettings().setFlag(Boolean.FALSE);
        PermissionUtils.recordCameraDenied(this);
        boolean hasCameraAccess = PermissionUtils.requestCameraAccess(this);

        if(hasCameraAccess)
        {
            contentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Restores each string field, falling back to the current value when a key is missing, then
     * rebuilds the integer fields through restoreDateTime.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        // This key ends in a space; it must stay identical to the one in onSaveInstanceState.
        setActivityType(savedInstanceState.getString("ACTIVITY_WORKOUT_KEY ", getActivityType()));

        setDate(savedInstanceState.getString("DATE_BUNDLE_KEY", getDate()));
        setDuration(savedInstanceState.getString("DURATION_BUNDLE_KEY", getDuration()));
        setDescent(savedInstanceState.getString("DESCENT_BUNDLE_KEY", getDescent()));
        setAscent(savedInstanceState.getString("ASCENT_BUNDLE_KEY", getAscent()));
        setDistance(savedInstanceState.getString("DISTANCE_BUNDLE_KEY", getDistance()));
        setAverageHeartRate(savedInstanceState.getString("AVERAGE_HEART_RATE_KEY", getAverageHeartRate()));
        restoreDateTime(getDate(), getDuration());


        // Instance state uses GALLERY_BUNDLE_KEY, a different key from the edit bundle's
        // GALLERY_ITEMS_KEY.
        ArrayList galleryItems = savedInstanceState.getParcelableArrayList("GALLERY_BUNDLE_KEY");
        if(galleryItems != null)
        {
            this.galleryItems = galleryItems;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putString("ACTIVITY_WORKOUT_KEY ", getActivityType());

        outState.putString("DATE_BUNDLE_KEY", getDate());
        outState.putString("DURATION_BUNDLE_KEY", getDuration());
        outState.putString("DESCENT_BUNDLE_KEY", getDescent());
        outState.putString("ASCENT_BUNDLE_KEY", getAscent());
        outState.putString("DISTANCE_BUNDLE_KEY", getDistance());
        outState.putString("AVERAGE_HEART_RATE_KEY", getAverageHeartRate());

        if(galleryItems != null)
        {
            // Copied into an ArrayList because putParcelableArrayList takes that type.
            outState.putParcelableArrayList("GALLERY_BUNDLE_KEY", new ArrayList(galleryItems));
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Skipped while contentFragment is still null.
        if(this.contentFragment != null)
        {
            this.contentFragment.refreshSensorPage();
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // The receiver stops listening once the screen stops, so a status broadcast after that is
        // not handled here.
        CommonUtils.applyToValue(workoutStatusReceiver,
                receiver -> WorkoutManualEntryActivity.unregisterStatusReceiver((BroadcastReceiver) receiver));
    }

    @Override
    protected void onDestroy()
    {
        // Clearing disposes pending chains; for a new workout still preparing media this triggers
        // startUpload through doOnDispose.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public String getDuration()
    {
        return duration;
    }

    public int getStartMinuteField()
    {
        return day;
    }

    /**
     * Maps the fragment's feeling label back to a Feeling constant and returns its name in lower
     * case; null when the view is gone, the label is empty or no constant matches.
     */
    public String getFeeling()
    {
        String result = null;

        if(contentFragment.getView() == null)
        {
            return null;
        }

        TextView feelingLabelView = ((TextView)contentFragment.getView().findViewById(
                R.id.manual_entry_feelings_label));
        String feelingLbl = feelingLabelView.getText().toString();

        if(!CommonUtils.isNullOrEmptyText(feelingLbl))
        {
            SaveWorkoutDialogFragment.Feeling feeling = SaveWorkoutDialogFragment.Feeling.fromLabel(this, feelingLbl);

            if(feeling != null)
            {
                result = feeling.name().toLowerCase();
            }
        }
        return result;
    }

    public int getStartHour()
    {
        return startHour;
    }

    public int getDurationHours()
    {
        return durationHours;
    }

    public int getStartMinute()
    {
        return startMinute;
    }

    public int getDurationMinutes()
    {
        return durationMinutes;
    }

    public int getMonth()
    {
        return month;
    }

    /**
     * Reuses a fragment already attached under the class-name tag, as after recreation, so
     * contentFragment points at the one on screen.
     */
    @Override
    protected Fragment createFragment()
    {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(ManualEntryTabsFragment.class.getName());
        if(fragment instanceof ManualEntryTabsFragment)
        {
            contentFragment = (ManualEntryTabsFragment) fragment;
        }
        else
        {
            contentFragment = new ManualEntryTabsFragment();
        }
        return contentFragment;
    }

    /**
     * Text that WorkoutStatusReceiver passes to the sharing dialog.
     */
    public String getCommentText()
    {
        return ((TextView)findViewById(R.id.workout_comment_text)).getText().toString();
    }

    public int getYear()
    {
        return year;
    }

    /**
     * Installs the toolbar with a back arrow; onOptionsItemSelected turns the home item into
     * onBackPressed.
     */
    protected void setupToolbar10()
    {
        setSupportActionBar((Toolbar) findViewById(R.id.workout_manual_entry_activity_toolbar));

        if(getSupportActionBar() != null)
        {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }
}
